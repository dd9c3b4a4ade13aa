/*
 * Shows a code field and a redeem button, sends the trimmed code with the current user's session
 * token to the service adapter, and reacts to the adapter's callback. The button is disabled while
 * a request is in flight and is re-enabled only on error. On success the dialog is dismissed
 * before onRedeemed runs.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.Map;

/**
 * Asks the signed-in user for an access code and redeems it with the server; a code the server
 * takes runs onRedeemed (the shelf then loads the books it gave), a refused one shows why.
 */
public class AccessCodeDialog extends Dialog implements View.OnClickListener, IServiceResponseListener {

	private final Runnable onRedeemed;
	private EditText mAccessCode;
	private TextView mError;
	private Button mRedeem;

	public AccessCodeDialog(Context context, Runnable onRedeemed) {
		super(context);
		this.onRedeemed = onRedeemed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_code_dialog);
		setTitle(R.string.add_new);
		mAccessCode = (EditText) findViewById(R.id.edtaccesskey);
		mError = (TextView) findViewById(R.id.acesscode_error);
		mRedeem = (Button) findViewById(R.id.btnGo);
		mRedeem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = mAccessCode.getText().toString().trim();
		// A blank or all-space entry puts an error on the field and sends nothing.
		if (code.isEmpty()) {
			mAccessCode.setError(getContext().getResources().getString(R.string.alert_empty_accesscode));
			return;
		}
		// Disabling the button first keeps a second tap from sending a duplicate request; the
		// previous error is hidden while this request runs.
		mRedeem.setEnabled(false);
		mError.setVisibility(View.GONE);
		KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(code,
				UserController.getInstance(getContext()).getUserVO().getToken(), this);
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// Only an access code response closes the dialog. Any other response type leaves it open
		// with the button still disabled.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
			dismiss();
			if (onRedeemed != null) {
				onRedeemed.run();
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException error) {
		mRedeem.setEnabled(true);
		String message = getContext().getResources().getString(R.string.server_accesscode_invalid_msg);
		// With no invalid fields the generic invalid-code text stays. Otherwise the first entry
		// the map's iterator yields picks the message, so when there are several fields, which one
		// shows depends on the map's order.
		if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
			Map.Entry<String, Integer> field = error.getInvalidFields().entrySet().iterator().next();
			message = Utils.getMessageForError(getContext(), field.getValue());
		}
		mError.setText(message);
		mError.setVisibility(View.VISIBLE);
	}
}
