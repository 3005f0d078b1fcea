/*
 * Pushes command history to each sub register. It finds the lowest and highest last-done IDs
 * across sub registers and loads history starting from the lowest. For each register it keeps only
 * the entries newer than that register's mark that the register did not send itself, and sends
 * them. A successful send advances the register's mark to the newest loaded ID. Sends report back
 * through listener callbacks, and each outcome is saved with orderSystem.updateSubRegiInfo.
 */
package com.belsara.joinpos.pos.cloud;

import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.CmdHistory;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전송 CMD_HISTORY Execute를 위한
 * Schedule 실행 runnable Class
 *
 */
public class SendCmdHistoryRunnable implements Runnable {
    private static final String TAG = SendCmdHistoryRunnable.class.getSimpleName();

    PosApplication pos;

    private final String gIpAddress;

    int regiNo;
    OrderSystem orderSystem;

    protected Settings settings = PosApplication.getInstance().getSettings();

    public SendCmdHistoryRunnable(PosApplication pos) {
        this.pos = pos;
        this.orderSystem = this.pos.getOrderSystem();
        this.gIpAddress = NetworkUtil.getLocalIpAddress();
        // Read once at construction, so a later change to regiNumber is not seen by this instance.
        regiNo = settings.getInt("regiNumber", 0);
    }

    @Override
    public void run() {
        Log.i("#################TAG", "start MainRegi check ...");

        try {
            // 1. get SubRegiList
            List<SubRegi> regis = orderSystem.getSubRegiList();
            // 99999 is the starting value for the minimum; with no sub registers it stays 99999
            // and the history query starts there. For example, marks 12, 40 and 7 give firstDoneId
            // 7 and lastDoneId 40.
            int firstDoneId = 99999;
            int lastDoneId = 0;
            for (SubRegi objRegi: regis) {

                if (firstDoneId > objRegi.getLastDoneRID()) {
                    firstDoneId = objRegi.getLastDoneRID();
                }
                if (lastDoneId < objRegi.getLastDoneRID()) {
                    lastDoneId = objRegi.getLastDoneRID();
                }
            }

            // 2. get cmd_history
            List<CmdHistory> cmdhistorys = orderSystem.getCmdHistory(firstDoneId);
            if (cmdhistorys.isEmpty()) {
                return;
            }

            // Assumes getCmdHistory returns entries in ascending ID order, so the last entry holds
            // the newest ID.
            int maxNo = cmdhistorys.get(cmdhistorys.size()-1).getId();

            // One JSONObject is shared by all registers; regi_no, to_address and items are
            // overwritten on each pass of the loop below.
            JSONObject param = new JSONObject();
            param.put("cmd_id", RequestMessage.GET_MAINREGI_HISTORY);
            param.put("ip_address", gIpAddress);

            for (SubRegi objRegi: regis) {
                // 3. 대상 cmd_history filtering
                List<String> items = new ArrayList<>();
                for (CmdHistory objHis: cmdhistorys) {
                    // For example, with mark 10 and history IDs 8, 11 and 12, where 12 was sent by
                    // this register, only 11 is kept.
                    if (objHis.getId() > objRegi.getLastDoneRID()) {
                        // 본인 of command는 제외
                        if (objHis.getSenderNo() != objRegi.getRejiNo()) {
                            items.add(objHis.getJsonString());
                        }
                    }
                }
                // Even with nothing to send, the mark advances to maxNo so these entries are not
                // scanned again on the next run.
                if (items.isEmpty()) {
                    objRegi.setLastDoneRID(maxNo);
                    orderSystem.updateSubRegiInfo(objRegi);
                    continue;
                }

                param.put("regi_no", objRegi.getRejiNo());
                param.put("to_address", objRegi.getIpAddress());
                // items is sent as the list's string form, with the JSON strings wrapped in
                // brackets and joined by ", ".
                param.put("items", items.toString());

                SendDataClient.send(RequestMessage.GET_MAINREGI_HISTORY, param, new RioClient.Listener<EmptyResponse>() {

                    @Override
                    public void onSucceeded(EmptyResponse response) {
                        objRegi.setSync(true);
                        objRegi.setLastDoneRID(maxNo);
                        orderSystem.updateSubRegiInfo(objRegi);
                    }

                    @Override
                    public void onFailed(RioException ex) {
                        // On failure the mark is left unchanged, so the same entries are sent
                        // again on the next run.
                        objRegi.setSync(false);
                        orderSystem.updateSubRegiInfo(objRegi);
                    }

                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
