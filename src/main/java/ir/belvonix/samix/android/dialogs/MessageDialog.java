/*
 * Modal message dialog with a title, a description and up to two optional buttons. The newInstance
 * factories store all texts and a caller-chosen code in the arguments Bundle, and onCreate copies
 * them back into fields. onCreateView shows each button only when its label is non-empty. A
 * positive click reports to the hosting activity through Callbacks together with the code, and
 * every click then dismisses the dialog.
 */
package ir.belvonix.samix.android.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseDialogFragment;

public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {

	private static final String ARG_TITLE = "Name";
	private static final String ARG_DESCRIPTION = "descriptionText";
	private static final String ARG_POSITIVE_BUTTON = "positiveButton";
	private static final String ARG_NEGATIVE_BUTTON = "negativeButton";
	private static final String ARG_CODE = "code";

	private TextView title;
	private TextView description;
	private Button positiveButton;
	private Button negativeButton;
	private int iconResource;
	private String titleText;
	private String descriptionText;
	private String positiveButtonText;
	private String negativeButtonText;
	private int code;

	private Callbacks callbacks;

	/**
	 * Resource-id variant: passing -1 for a button stores an empty label, which hides that button,
	 * while title and description must be real string ids.
	 */
	public static MessageDialog newInstance(Context context, int title, int description,
			int positiveButton, int negativeButton, int code) {

		MessageDialog dialog = new MessageDialog();

		Bundle args = new Bundle();
		args.putString(ARG_TITLE, context.getString(title));
		args.putString(ARG_DESCRIPTION, context.getString(description));
		args.putString(ARG_POSITIVE_BUTTON, positiveButton == -1 ? "" : context.getString(positiveButton));
		args.putString(ARG_NEGATIVE_BUTTON, negativeButton == -1 ? "" : context.getString(negativeButton));
		args.putInt(ARG_CODE, code);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * String variant: a null or empty button label hides that button.
	 */
	public static MessageDialog newInstance(String title, String description,
			String positiveButton, String negativeButton, int code) {
		MessageDialog dialog = new MessageDialog();

		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DESCRIPTION, description);
		args.putString(ARG_POSITIVE_BUTTON, positiveButton);
		args.putString(ARG_NEGATIVE_BUTTON, negativeButton);
		args.putInt(ARG_CODE, code);
		dialog.setArguments(args);

		return dialog;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The texts are read back from the arguments rather than passed to a constructor, so they
        // return when the system recreates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            titleText = args.getString(ARG_TITLE);
            descriptionText = args.getString(ARG_DESCRIPTION);
            positiveButtonText = args.getString(ARG_POSITIVE_BUTTON);
            negativeButtonText = args.getString(ARG_NEGATIVE_BUTTON);
            code = args.getInt(ARG_CODE);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// If the host does not implement Callbacks, the cast throws; callbacks then stays null and
		// clicks only dismiss.
		try {
			callbacks = (Callbacks) activity;
		} catch (Exception e) {
			// do nothing as the callback is optional
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		MyApplication.checkLanguage(getActivity());

		View view = inflater.inflate(R.layout.dialog_message_layout, container,
				false);
		((TextView) view.findViewById(R.id.message_dialog_title)).setText(titleText);
		((TextView) view
				.findViewById(R.id.message_dialog_description)).setText(descriptionText);

		// Buttons are looked up and wired only when shown, so the button fields stay null for
		// hidden buttons.
		if(positiveButtonText != null && positiveButtonText.length() > 0) {
			positiveButton = (Button) view
					.findViewById(R.id.message_dialog_positive_button);
			positiveButton.setOnClickListener(this);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveButtonText);
		}
		if(negativeButtonText != null && negativeButtonText.length() > 0) {
			negativeButton = (Button) view
					.findViewById(R.id.message_dialog_negative_button);
			negativeButton.setOnClickListener(this);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeButtonText);
		}

        // Back presses and outside taps cannot close the dialog, so it ends only through onClick.
        setCancelable(false);

		return view;
	}

	@Override
	public void onClick(View v) {

		// Only the positive button calls back, with userDecision true. The negative button just
		// falls through to dismiss, so the host never receives false.
		switch (v.getId()) {
			case R.id.message_dialog_positive_button:

				if (callbacks != null) {
					callbacks.onUserDecide(true, code);
				}
				break;
		}
		this.dismiss();
	}

	public interface Callbacks {
		public void onUserDecide(boolean userDecision, int code);
	}

}
