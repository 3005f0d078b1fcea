/*
 * Builds and shows Android AlertDialogs for confirmation, message, modeless notice, single-select
 * and multi-select prompts through static methods. Most public show methods fill a ButtonCallBack
 * that maps the builder's positive, neutral and negative slots (called left, middle and right)
 * onto a narrower caller callback such as OkCancelCallBack. They then pass that callback and the
 * label strings to a createDialog overload. Every createDialog overload goes through getBuilder,
 * which adds a button only for a non-null label, then sets the title, message or view and creates
 * the dialog; the gravity overloads also run setDialogAttributes on the created dialog. The select
 * and multi-select methods configure their own builders and report an item index, an adapter item,
 * or selected and unselected index lists.
 */
package com.belsara.joinpos.pos.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.fragment.KeypadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; the only shared value is the constant CUSTOM_MSG_TEXT_SIZE.
 */
public class DialogHelper {

    /**
     * Text size in scaled pixels, because TextView.setTextSize uses SP by default; applied to the
     * message TextView built by showModelessMsgDialog.
     */
    private static final int CUSTOM_MSG_TEXT_SIZE = 18;

    /* ****************************** OK/CANCEL UI 시작 ****************************** */
    public static void showConfirmDialog(Context context, int title, int msg, final OkCancelCallBack callback) {
        // OK goes to the left (positive) slot and Cancel to the right (negative) slot, with no
        // middle button, so the inner ButtonCallBack maps left to onPressOkButton and right to
        // onPressCancelButton. With a null callback both buttons still close the dialog, since
        // AlertDialog buttons dismiss after their listener runs.
        Resources res = context.getResources();
        createDialog(context, title, msg,
                        res.getString(R.string.btn_ok), null, res.getString(R.string.btn_cancel), new ButtonCallBack() {
            @Override
            public void onPressRightButton(DialogInterface dialog) {
                if (callback != null)
                    callback.onPressCancelButton(dialog);
            }

            @Override
            public void onPressLeftButton(DialogInterface dialog) {
                if (callback != null)
                    callback.onPressOkButton(dialog);
            }

            // Never reached, because no middle label is passed and getBuilder therefore adds no
            // neutral button.
            @Override
            public void onPressMiddleButton(DialogInterface dialog) {

            }
        }).show();
    }

    /**
     * Same OK/Cancel wiring as the resource-id form, but title and message are strings. The dialog
     * keeps the builder's default cancelable state, so the back key closes it without calling
     * either callback method.
     */
    public static void showConfirmDialog(Context context, String title, String message, final OkCancelCallBack callback) {
        Resources res = context.getResources();
        createDialog(context, title, message,
                        res.getString(R.string.btn_ok), null, res.getString(R.string.btn_cancel), new ButtonCallBack() {
            @Override
            public void onPressRightButton(DialogInterface dialog) {
                if (callback != null)
                    callback.onPressCancelButton(dialog);
            }

            @Override
            public void onPressLeftButton(DialogInterface dialog) {
                if (callback != null)
                    callback.onPressOkButton(dialog);
            }

            @Override
            public void onPressMiddleButton(DialogInterface dialog) {

            }
        }).show();
    }


    /**
     * Adds a flag that draws the message in a monospace font, which keeps column-aligned text
     * lined up.
     */
    public static void showConfirmDialog(Context context, String title, String message, final OkCancelCallBack callback, boolean isMonospaceMsg) {
        Resources res = context.getResources();
        AlertDialog alertDialog = createDialog(context, title, message,
                res.getString(R.string.btn_ok), null, res.getString(R.string.btn_cancel), new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressCancelButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressOkButton(dialog);
                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                });
        // show() must come before findViewById: the dialog's content, including the standard
        // android.R.id.message view, is only inflated when the dialog is first shown, so an
        // earlier lookup would find nothing.
        alertDialog.show();

        // When false, the message keeps the theme's default font; when true, the typeface changes
        // after the dialog is already on screen.
        if (isMonospaceMsg) {
            // 메시지를 고정폭 글꼴로 표시
            TextView msgTextView = (TextView)alertDialog.findViewById(android.R.id.message) ;
            msgTextView.setTypeface(Typeface.MONOSPACE);
        }

    }

    /**
     * Same OK/Cancel wiring with a caller-supplied view as the body instead of a message. The view
     * must not already have a parent, since the dialog adds it to its own layout.
     */
    public static void showConfirmDialog(Context context, int titleRes, View view, final OkCancelCallBack callback) {
        Resources res = context.getResources();
        createDialog(context, titleRes, view,
                res.getString(R.string.btn_ok), null, res.getString(R.string.btn_cancel), new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressCancelButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressOkButton(dialog);
                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                }).show();
    }

    /* ****************************** OKBUTTON UI 시작 ****************************** */
    public static void showMsgDialog(Context context, int title, int msg, final OkCallBack callback) {
        // A single OK button sits in the right (negative) slot, with the left and middle labels
        // null, so getBuilder adds only that button and onPressOkButton is reached through
        // onPressRightButton.
        Resources res = context.getResources();
        createDialog(context, title, msg,
                        null, null , res.getString(R.string.btn_ok), new ButtonCallBack() {
            @Override
            public void onPressRightButton(DialogInterface dialog) {
                if (callback != null)
                    callback.onPressOkButton(dialog);
            }

            @Override
            public void onPressLeftButton(DialogInterface dialog) {

            }

            @Override
            public void onPressMiddleButton(DialogInterface dialog) {

            }
        }).show();
    }

    /**
     * Like showMsgDialog but passes false for isCancelable, so neither the back key nor a touch
     * outside can close it; only the OK button dismisses it.
     */
    public static void showMsgModalDialog(Context context, int title, int msg, final OkCallBack callback) {
        Resources res = context.getResources();
        createDialog(context, title, msg,
                null, null , res.getString(R.string.btn_ok), new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressOkButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {

                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                }, false).show();
    }

    /**
     * String form of showMsgDialog; it uses the createDialog overload without isCancelable, so the
     * back key can still close the dialog without calling the callback.
     */
    public static void showMsgDialog(Context context, String title, String message, final OkCallBack callback) {
        Resources res = context.getResources();
        createDialog(context, title, message,
                null, null , res.getString(R.string.btn_ok), new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressOkButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {

                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                }).show();
    }
    /**
     * String form of showMsgModalDialog; the trailing false makes the dialog non-cancelable, which
     * leaves OK as the only way to close it.
     */
    public static void showMsgModalDialog(Context context, String title, String message, final OkCallBack callback) {
        Resources res = context.getResources();
        createDialog(context, title, message,
                null, null , res.getString(R.string.btn_ok), new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressOkButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {

                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                }, false).show();
    }

    /* ****************************** Modeless UI 시작 ****************************** */
    public static AlertDialog showModelessMsgDialog(Context context, int msg, int gravity, final CancelCallBack callback) {
        // Builds the message as its own TextView, because the createDialog overload used below
        // takes a view and no title or message.
        Resources res = context.getResources();

        TextView messageTv = new TextView(context);
        messageTv.setText(msg);
        messageTv.setTextSize(CUSTOM_MSG_TEXT_SIZE);

        // Only a Cancel label is given, in the right slot. The true argument is not a cancelable
        // flag: it reaches setDialogAttributes, which removes the dim behind the dialog and sets
        // FLAG_NOT_TOUCH_MODAL, so the screen behind keeps taking touches while the notice is up.
        // gravity positions the window; for example, Gravity.TOP pins it to the top edge.
        AlertDialog dialog = createDialog(context, messageTv, null, null, res.getString(R.string.btn_cancel),
                gravity, true, new ButtonCallBack() {
                    @Override
                    public void onPressRightButton(DialogInterface dialog) {
                        if (callback != null)
                            callback.onPressCancelButton(dialog);
                    }

                    @Override
                    public void onPressLeftButton(DialogInterface dialog) {

                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {

                    }
                });
        dialog.show();

        // The dialog is returned so the caller can dismiss it when the work it announces ends,
        // since the user's only button is Cancel.
        return dialog;
    }

    /* ****************************** select Dialog UI 시작 ****************************** */
    public static void createSelectDialog(Context context, int titleId, String[] items, final SelectCallBack callback) {

        // setItems dismisses the dialog after a tap and passes the tapped index, so which is a
        // position in items; for example, 2 means the third string. callback is called without a
        // null check and must be given.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelectedItem(dialog, which);
                    }
                });
        AlertDialog selectDialog = builder1.create();
        selectDialog.show();
    }

    public static void createSelectDialog(Context context, int titleId, final ListAdapter adapter,
                                          final SelectAdapterCallBack callback) {
        // setAdapter gets a null listener, so the builder installs no item click handler of its
        // own and a tap does not dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setAdapter(adapter, null)
                .create();
        // getListView is usable here because create() has already built the list from the adapter;
        // the listener is set before show() so the first tap is handled.
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's object at the tapped position rather than the index, and
                // the dialog stays open unless the callback dismisses it. SelectAdapterCallBack is
                // used raw, so the item type is not checked at compile time.
                callback.onSelectedItem(dialog, adapter.getItem(position));

            }
        });
        dialog.show();
    }

    /* ****************************** Create Dialog 시작 ****************************** */
    public static AlertDialog createDialog(Context context, int titleId, int messageId, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack) {
        // getBuilder runs first because it creates the builder and adds only the buttons whose
        // labels are non-null. Title and message are resource ids here, and the dialog keeps the
        // default cancelable state.
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        return builder.create();
    }

    public static AlertDialog createDialog(Context context, int titleId, int messageId, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack, boolean isCancelable) {
        // Same as the previous overload plus setCancelable; false stops the back key and outside
        // touches from closing the dialog.
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setCancelable(isCancelable);
        return builder.create();
    }

    public static AlertDialog createDialog(Context context, String title, String message, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack, boolean isCancelable) {
        // String counterpart of the cancelable overload, used by showMsgModalDialog with false.
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        return builder.create();
    }

    /**
     * String counterpart without a cancelable flag, used by the string forms of showConfirmDialog
     * and showMsgDialog.
     */
    public static AlertDialog createDialog(Context context, String title, String message, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack) {
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder.create();
    }

    /**
     * The body is the caller's view, with no title or message; showModelessMsgDialog reaches this
     * through the gravity overload.
     */
    public static AlertDialog createDialog(Context context, View view, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack) {
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Titled variant with a custom view, used by the view form of showConfirmDialog.
     */
    public static AlertDialog createDialog(Context context, int titleId, View view, String okLabel,
                                           String neutralLabel, String cancelLabel, ButtonCallBack callBack) {
        AlertDialog.Builder builder = getBuilder(context, okLabel, neutralLabel, cancelLabel, callBack);
        builder.setTitle(titleId);
        builder.setView(view);
        return builder.create();
    }

    public static AlertDialog createDialog(Context context, int titleId, int messageId, String okLabel,
                                           String neutralLabel, String cancelLabel, int gravity,
                                           boolean isCancelable, ButtonCallBack callBack) {
        // Builds the plain dialog first and then adjusts its window, because the window and its
        // layout attributes exist on a created AlertDialog, not on the builder. isCancelable is
        // forwarded as the untouchable flag of setDialogAttributes and is never passed to
        // setCancelable.
        return setDialogAttributes(createDialog(context, titleId, messageId, okLabel, neutralLabel,
                cancelLabel, callBack), gravity, isCancelable);

    }

    public static AlertDialog createDialog(Context context, View view, String okLabel,
                                           String neutralLabel, String cancelLabel, int gravity,
                                           boolean isCancelable, ButtonCallBack callBack) {
        // View-bodied counterpart used by showModelessMsgDialog; here too the boolean selects the
        // non-modal window flags, not cancelability.
        return setDialogAttributes(createDialog(context, view, okLabel, neutralLabel,
                cancelLabel, callBack), gravity, isCancelable);
    }

    private static AlertDialog setDialogAttributes(AlertDialog dialog, int gravity, boolean untouchableModel) {
        // getAttributes returns the window's live layout params, so setting gravity on them
        // positions the dialog without a separate setAttributes call, as long as this runs before
        // show().
        dialog.getWindow().getAttributes().gravity = gravity;

        if (untouchableModel) {
            // Removing FLAG_DIM_BEHIND keeps the screen behind at full brightness, and
            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog's bounds to the windows
            // behind instead of consuming them.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        return dialog;
    }

    /* ****************************** Create Multi select Dialog 시작 ****************************** */

    /**
     * 다중 선택 다이얼로그를 생성한다.
     *
     * @param context
     * @param titleId 다이얼로그 제목 리소스 ID
     * @param isAddNeutralLabel 중간 버튼 추가 여부
     * @param leftLabelId 왼쪽 버튼 라벨 리소스 ID
     * @param neutralLabelId 중간 버튼 라벨 리소스 ID
     * @param items 아이템 목록
     * @param checkedItems 선택된 항목
     * @param callback
     */
    public static void createMultiSelectDialog(Context context, int titleId, boolean isAddNeutralLabel, int leftLabelId, int neutralLabelId, String[] items, final boolean[] checkedItems, final MultiSelectCallBack callback) {
        // Multi-choice builder with a fixed Cancel button. The caller's checkedItems array is both
        // the initial state and the live selection, and it must be non-null with an entry for
        // every item, because each toggle writes into it.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Writes straight into the caller's array, so the changes stay in it even
                        // when the user then presses Cancel or the middle button.
                        checkedItems[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPressCancelButton(dialog);
                        }
                    }
                });
        // With a middle button, the left (positive) button is added only when items is non-empty;
        // without one, the left button is always added.
        if (isAddNeutralLabel) {
            builder.setNeutralButton(neutralLabelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onPressMiddleButton(dialog);
                    }
                }
            });

            // leftLabel이 데이터가 있을때만 추가한다.
            if(items != null && items.length > 0){
                builder.setPositiveButton(leftLabelId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Splits every index of checkedItems into two lists in ascending order;
                        // for checkedItems {true, false, true}, selected is [0, 2] and unselected
                        // is [1].
                        List<Integer> selected = new ArrayList<Integer>();
                        List<Integer> unselected = new ArrayList<Integer>();
                        for (int index = 0; index < checkedItems.length; index++) {
                            if (checkedItems[index]) {
                                selected.add(index);
                            } else {
                                unselected.add(index);
                            }
                        }
                        if (callback != null) {
                            callback.onPressOkButton(dialog, selected, unselected);
                        }
                    }
                });
            }
        } else {
            // Same partition as in the middle-button branch. Here the button is added even when
            // items is empty, and an empty checkedItems yields two empty lists.
            builder.setPositiveButton(leftLabelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<Integer> selected = new ArrayList<Integer>();
                    List<Integer> unselected = new ArrayList<Integer>();
                    for (int index = 0; index < checkedItems.length; index++) {
                        if (checkedItems[index]) {
                            selected.add(index);
                        } else {
                            unselected.add(index);
                        }
                    }
                    if (callback != null) {
                        callback.onPressOkButton(dialog, selected, unselected);
                    }
                }
            });
        }
        AlertDialog selectDialog = builder.create();
        selectDialog.show();
    }

    /**
     * leftLabel과 middleLabel이 데이터가 없을때는 추가하지 않는다.
     *
     * @param context
     * @param leftLabel 왼쪽 버튼 라벨
     * @param middleLabel 중간 버튼 라벨
     * @param rightLabel 오른쪽 버튼 라벨
     * @param callBack
     * @return
     */
    private static AlertDialog.Builder getBuilder(Context context, String leftLabel,
                                                  String middleLabel, String rightLabel, final ButtonCallBack callBack) {
        // Starts an empty builder. A null label leaves its slot out, so callers choose one, two or
        // three buttons by which labels they pass.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (leftLabel != null) {
            // Left maps to the positive slot, middle to neutral and right to negative. Each
            // listener checks callBack for null, so a dialog built without a callback still closes
            // on any button press.
            builder.setPositiveButton(leftLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callBack != null) {
                        callBack.onPressLeftButton(dialog);
                    }
                }
            });
        }
        if (middleLabel != null) {
            builder.setNeutralButton(middleLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callBack != null) {
                        callBack.onPressMiddleButton(dialog);
                    }
                }
            });
        }
        if (rightLabel != null) {
            builder.setNegativeButton(rightLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callBack != null) {
                        callBack.onPressRightButton(dialog);
                    }
                }
            });
        }
        return builder;
    }

    public static void showMsgDialog(KeypadFragment keypadActivity, String title, String message, Object o) {
    }

    /* ****************************** Dialog Callback 시작 ****************************** */
    public interface OkCancelCallBack {
        /**
         * Receives the press of the positive-slot OK button, while onPressCancelButton receives
         * the negative-slot press; closing with the back key calls neither.
         */
        public void onPressOkButton(DialogInterface dialog);
        public void onPressCancelButton(DialogInterface dialog);
    }

    /**
     * Three-slot callback used with getBuilder: left is the positive button, middle the neutral
     * one and right the negative one. A method can only run if its matching label was non-null.
     */
    public interface ButtonCallBack {
        public void onPressLeftButton(DialogInterface dialog);
        public void onPressMiddleButton(DialogInterface dialog);
        public void onPressRightButton(DialogInterface dialog);
    }

    /**
     * Used by the message dialogs, whose single OK button sits in the right (negative) slot.
     */
    public interface OkCallBack {
        public void onPressOkButton(DialogInterface dialog);
    }

    /**
     * Used by showModelessMsgDialog for its only button.
     */
    public interface CancelCallBack {
        public void onPressCancelButton(DialogInterface dialog);
    }

    /**
     * position is the index of the tapped string in the items array.
     */
    public interface SelectCallBack {
        public void onSelectedItem(DialogInterface dialog, int position);
    }
    /**
     * item is whatever the ListAdapter's getItem returns for the tapped position.
     */
    public interface SelectAdapterCallBack<T> {
        public void onSelectedItem(DialogInterface dialog, T item);
    }

    /**
     * selected and unselected together hold every index of checkedItems exactly once, each list in
     * ascending order; onPressOkButton fires only when the positive button was added.
     */
    public interface MultiSelectCallBack {
        public void onPressCancelButton(DialogInterface dialog);
        public void onPressMiddleButton(DialogInterface dialog);
        public void onPressOkButton(DialogInterface dialog, List<Integer> selected, List<Integer> unselected);
    }
}
