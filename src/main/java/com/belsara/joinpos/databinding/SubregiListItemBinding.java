/*
 * Holds the six text views of one subregi_list_item row, whose root is a TableRow. Callers either
 * inflate the layout or hand an existing row to bind. bind checks tv_account, tv_cmd_no,
 * tv_ipaddress, tv_no, tv_regi_no and tv_sync in that order and throws a NullPointerException
 * naming the first one missing. Otherwise it casts the root to TableRow and stores the views in
 * final fields.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class SubregiListItemBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvCmdNo;

  @NonNull
  public final TextView tvIpaddress;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvRegiNo;

  @NonNull
  public final TextView tvSync;

  /**
   * Only bind calls this constructor, and only after every view has been found, so no field is
   * ever null.
   */
  private SubregiListItemBinding(@NonNull TableRow rootView, @NonNull TextView tvAccount,
      @NonNull TextView tvCmdNo, @NonNull TextView tvIpaddress, @NonNull TextView tvNo,
      @NonNull TextView tvRegiNo, @NonNull TextView tvSync) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.tvCmdNo = tvCmdNo;
    this.tvIpaddress = tvIpaddress;
    this.tvNo = tvNo;
    this.tvRegiNo = tvRegiNo;
    this.tvSync = tvSync;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static SubregiListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubregiListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subregi_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubregiListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // The check order decides which id is reported when several are missing. If both tv_cmd_no and
    // tv_sync are absent, the break happens at tv_cmd_no and the message names only that one.
    missingId: {
      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_cmd_no;
      TextView tvCmdNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdNo == null) {
        break missingId;
      }

      id = R.id.tv_ipaddress;
      TextView tvIpaddress = ViewBindings.findChildViewById(rootView, id);
      if (tvIpaddress == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_regi_no;
      TextView tvRegiNo = ViewBindings.findChildViewById(rootView, id);
      if (tvRegiNo == null) {
        break missingId;
      }

      id = R.id.tv_sync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      return new SubregiListItemBinding((TableRow) rootView, tvAccount, tvCmdNo, tvIpaddress, tvNo,
          tvRegiNo, tvSync);
    }
    // getResourceName gives id in package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
