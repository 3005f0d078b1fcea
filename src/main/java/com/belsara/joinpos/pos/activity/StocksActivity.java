/*
 * Shows a menu of stock functions. Each stock button opens StockWebviewActivity with a "mode"
 * extra from 1 to 5 that selects which page it loads, and the main-menu button simply finishes
 * this screen.
 */
package com.belsara.joinpos.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belsara.joinpos.R;

public class StocksActivity extends BaseActivity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = StocksActivity.class.getSimpleName();

    Button btnGotoMain;
    Button btnCurrent;
    Button btnHistory;
    Button btnInput;
    Button btnOutput;
    Button btnLoss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stocks);

        btnGotoMain = (Button)findViewById(R.id.btn_goto_main);
        btnGotoMain.setOnClickListener(this);
        btnCurrent = (Button)findViewById(R.id.btn_current);
        btnCurrent.setOnClickListener(this);
        btnHistory = (Button)findViewById(R.id.btn_history);
        btnHistory.setOnClickListener(this);
        btnInput = (Button)findViewById(R.id.btn_input);
        btnInput.setOnClickListener(this);
        btnOutput = (Button)findViewById(R.id.btn_output);
        btnOutput.setOnClickListener(this);
        btnLoss = (Button)findViewById(R.id.btn_loss);
        btnLoss.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_goto_main) {
            // Finishing returns to whatever screen opened this one, rather than starting
            // MainActivity.
            finish();
            return;
        }
        // These mode numbers must match the branches in StockWebviewActivity; button_output sends
        // 4 and button_loss sends 5, the two output_flag variants. Mode 6 is not sent from here.
        // Unknown ids return before anything starts.
        Intent i = new Intent(this, StockWebviewActivity.class);
        if(id == R.id.btn_current){
            i.putExtra("mode",1);
        } else if (id == R.id.btn_history) {
            i.putExtra("mode",2);
        } else if (id == R.id.btn_input) {
            i.putExtra("mode",3);
        } else if (id == R.id.btn_output) {
            i.putExtra("mode",4);
        } else if (id == R.id.btn_loss) {
            i.putExtra("mode",5);
        } else{
            return;
        }

        startActivity(i);

    }
}
