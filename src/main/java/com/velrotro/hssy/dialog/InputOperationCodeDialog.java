/*
 * Shows a cancelable dialog where the user types an operation code, with suggestions looked up
 * while typing. Each non-empty edit replaces the current response handler, abandoning the previous
 * one, and asks the web API manager for piles that match the text. A successful result fills the
 * list with the piles' codes or, when nothing matches, shows the tips view instead. Tapping a
 * suggestion copies it into the field, and the isSelected flag makes the text watcher treat that
 * edit as a selection rather than a new query. Confirming passes the trimmed code to the listener.
 */
package com.velrotro.hssy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.OperationCodeListAdapter;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class InputOperationCodeDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    private EditText et_operation_code;
    private OperationCodeListAdapter adapter;
    private TextView tv_tips;

    /**
     * Set by a list tap just before the field is filled by code, and cleared by the next text
     * change, so that this one change hides the suggestions instead of querying again.
     */
    private boolean isSelected;
    /**
     * Only the handler of the most recent query is kept here; older ones are abandoned in
     * newHanlder.
     */
    private LoadPileHandler getCodeHandler;

    private OnOkListener onOkListener;
    private Context context;

    public InputOperationCodeDialog(Context context) {
        this(context, R.style.dialog_no_frame);
        this.context = context;
    }

    private InputOperationCodeDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operation_code_charge);
        init();
    }

    private void init() {
        setCancelable(true);
        et_operation_code = (EditText) findViewById(R.id.et_operation_code);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_operation_code);
        adapter = new OperationCodeListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSelected = true;
                String code = (String) adapter.getItem(position);
                et_operation_code.setText(code);
                // Moves the cursor to the end of the inserted code.
                et_operation_code.setSelection(code.length());
            }
        });

        et_operation_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: tapping a suggestion sets the flag, setText fires this callback once,
                // the flag is cleared and the list hides; the next keystroke queries again.
                if (isSelected) {
                    isSelected = false;
                    tv_tips.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    String operationCode = et_operation_code.getText().toString();
                    if (!TextUtils.isEmpty(operationCode)) {
                        getOperationCodes(operationCode);
                    } else {
                        // Clearing the field hides both views without sending a request.
                        tv_tips.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String operationCode = et_operation_code.getText().toString().trim();
                // Because of trim, a code of only spaces counts as empty and keeps the dialog
                // open.
                if (operationCode.equals("")) {
                    ToastUtil.show(context, R.string.input_operation_code);
                    return;
                }
                dismiss();
                if (onOkListener != null) {
                    onOkListener.onOk(operationCode);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Usable only after onCreate, since tv_tips is looked up in init.
     */
    public void showTvTips() {
        tv_tips.setVisibility(View.VISIBLE);
    }

    public void hideTvTips() {
        tv_tips.setVisibility(View.GONE);
    }

    public InputOperationCodeDialog setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
        return this;
    }

    public interface OnOkListener {
        void onOk(String operationCode);
    }

    private void getOperationCodes(String operationCode) {
        newHanlder();
        WebAPIManager.getInstance().getOperationCodes(operationCode, getCodeHandler);
    }

    private void newHanlder() {
        // For example, typing "A" then "AB" sends two requests; the first handler is abandoned
        // here and only the second stays referenced.
        if (getCodeHandler != null) {
            getCodeHandler.abandon();
        }
        getCodeHandler = new LoadPileHandler();
    }

    private class LoadPileHandler extends WebResponseHandler<List<Pile>> {
        /**
         * The start, error and failure callbacks add nothing beyond the base handler; only success
         * updates the views.
         */
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
        }

        @Override
        public void onFailure(WebResponse<List<Pile>> reject) {
            super.onFailure(reject);
        }

        @Override
        public void onSuccess(WebResponse<List<Pile>> success) {
            super.onSuccess(success);
            // If the field was cleared after the request went out, the result is ignored, so
            // suggestions do not come back over an empty field.
            if (et_operation_code.getText().toString() == null || et_operation_code.getText().toString().equals(""))
                return;
            List<Pile> piles = success.getResultObj();
            // A null or empty list means no pile matches, so the tips view is shown in place of
            // the list.
            if (piles != null && piles.size() > 0) {
                List<String> codes = new ArrayList();
                for (Pile pile : piles) {
                    codes.add(pile.getPileCode());
                }
                // Replaces the previous suggestions rather than appending to them.
                adapter.clear();
                adapter.add(codes);
                listView.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                tv_tips.setVisibility(View.VISIBLE);
            }
        }
    }
}
