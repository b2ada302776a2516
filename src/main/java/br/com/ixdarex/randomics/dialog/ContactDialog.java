/*
 * Lets the user draw random contacts from the device address book and lists them. randomize()
 * reads the quantity field and the switches, stores quantity and addFirstNames, and passes them to
 * RandomGenerator.startContactsLoad once READ_CONTACTS is granted, asking for the permission first
 * when it is not. A grant that arrives through onRequestPermissionsResult starts the same load
 * with the stored values. The generator reports back through onResult, which loads names, numbers
 * and e-mails into a ContactAdapter on the list. getShareText reads that adapter back, and the
 * switch states decide which lines it writes.
 */
package br.com.ixdarex.randomics.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.ContactAdapter;
import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.interfaces.ResultListener;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.List;

public class ContactDialog extends ShareDialog implements ResultListener {
	
	/**
	 * Shared generator; this dialog passes itself to startContactsLoad as the ResultListener.
	 */
	private RandomGenerator randomizer = RandomGenerator.getInstance(getActivity());
	
	/**
	 * Set by randomize(): 1 when the quantity field is empty, otherwise the parsed number.
	 */
	private int quantity;
	
	private boolean addFirstNames;
	
    private Switch phoneSwitch, emailSwitch, repeatSwitch;
    
    private EditText quantityInput;
	
	private ListView resultList;
	
	public static ContactDialog newInstance() {
    	return new ContactDialog();
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // 123 is the request code that both requestPermissions calls in randomize() use; any other
        // code is ignored.
        switch (requestCode) {
        case 123: {
            // An empty grantResults array counts as a denial and shows the permission message
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		// Reuses the quantity and addFirstNames values that randomize() stored before asking
        		// for the permission.
        		randomizer.startContactsLoad(this, 
						  			 	quantity, 
						  			 	addFirstNames,
						  			 	phoneSwitch.isChecked(), 
						  			 	repeatSwitch.isChecked(), 
						  			 	emailSwitch.isChecked());
            } else 
            	Toast.makeText(getContext(), R.string.permission_msg_contact, Toast.LENGTH_SHORT).show();
            return;
        	}
        } 
    }
	
	@Override 
	public void onResult(List<List<String>> result) {
		// Expects at least three lists in the order names, numbers, e-mails; with fewer, get
		// throws IndexOutOfBoundsException.
		List<String> names = result.get(0),
					 numbers = result.get(1),
					 mails = result.get(2);
		resultList.setAdapter(new ContactAdapter(getActivity(), names, numbers, mails));
	}
	
	@Override 
	public void randomize() {
		// Defaults to one contact, with first names unless e-mails are asked for.
		addFirstNames = true;
		quantity = 1;
			
		// Text that is not a valid int, such as letters or a number above Integer.MAX_VALUE, makes
		// parseInt throw NumberFormatException.
		if (!quantityInput.getText().toString().equals(""))
			quantity = Integer.parseInt(quantityInput.getText().toString());
		
		if (emailSwitch.isChecked())
			addFirstNames = false;
		
		// There are three paths. If the permission is already granted, the load starts at once. If
		// the system says a rationale should be shown, an alert explains the request and its yes
		// button asks for the permission. Otherwise the request is made directly. Both requests
		// are answered in onRequestPermissionsResult.
		int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_CONTACTS);
		
		if (permissionCheck == PackageManager.PERMISSION_GRANTED)
			randomizer.startContactsLoad(this, quantity, addFirstNames,
							  			phoneSwitch.isChecked(), repeatSwitch.isChecked(), emailSwitch.isChecked());
		else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(true);
			builder.setMessage(getResources().getString(R.string.permission_msg_contact));
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 123);
				}
			});
			builder.show();
		} else 
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 123);
	}

	@Override 
	public String getShareText() {
		StringBuilder sb = new StringBuilder(getResources().getString(R.string.share_text_contato));
		// The adapter is null until the first onResult sets it; in that case only the header
		// string is returned.
		ContactAdapter adapter = (ContactAdapter) resultList.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// emailSwitch controls the e-mail line, which goes above each name.
				if (emailSwitch.isChecked()) {
					sb.append(adapter.getEmail(i));
					sb.append("\n");
				}
				sb.append(adapter.getName(i));
				sb.append("\n");
				// With both switches on, each contact adds "mail\nname\n [phone]\n"; with both
				// off, only "name\n".
				if (phoneSwitch.isChecked()) {
					sb.append(" [");
					sb.append(adapter.getPhone(i));
					sb.append("]");
					sb.append("\n"); 
				}
			}
		}
		return sb.toString();
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a translucent, title-less, full-screen dialog with a fully transparent window
        // background, so only the inflated layout shows; touching outside cancels it.
        Dialog dialog =  new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.contact_dialog_fragment, null);
        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        wmlp.gravity = Gravity.CENTER;
        
        dialog.setCanceledOnTouchOutside(true);

    	((CompositeText) view.findViewById(R.id.frag_c0)).setText(getResources().getString(R.string.bt_contacts));
    	((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.bt_contacts2));
    	ImageView img = 	(ImageView) view.findViewById(R.id.frag_ic); 
    						img.setImageResource(R.drawable.bt_contact);
    	((CompositeText) view.findViewById(R.id.frag_c2)).setText(getResources().getString(R.string.quant));
    	((CompositeText) view.findViewById(R.id.frag_c3)).setText(getResources().getString(R.string.contact_number_on));
    	((CompositeText) view.findViewById(R.id.frag_c5)).setText(getResources().getString(R.string.email));
    	((CompositeText) view.findViewById(R.id.frag_c4)).setText(getResources().getString(R.string.repeat));
    	phoneSwitch = 		(Switch) view.findViewById(R.id.frag_switch2);
    	// The phone switch starts on. Because of uncheckListener, clicking e-mail on later turns
    	// phone off.
    	phoneSwitch.setChecked(true);
    	phoneSwitch.setOnClickListener(uncheckListener);
    	emailSwitch = 		(Switch) view.findViewById(R.id.frag_switch3);
    	emailSwitch.setOnClickListener(uncheckListener);
    	// repeatSwitch gets no listener and is only read when a load starts.
    	repeatSwitch = 		(Switch) view.findViewById(R.id.frag_switch);
    	// contentText and fileSaver are not declared here; they are inherited from ShareDialog.
    	contentText = 		(TextView) view.findViewById(R.id.frag_text);
    	quantityInput = 	(EditText) view.findViewById(R.id.frag_ed3);
    	resultList = 		(ListView) view.findViewById(R.id.resultList);
    	
    	this.fileSaver = new FileSaver(getActivity());
    	
    	// All four action buttons use this object as their listener, and that click handling is
    	// inherited from ShareDialog.
    	view.findViewById(R.id.action_share).setOnClickListener(this);
    	view.findViewById(R.id.action_save).setOnClickListener(this);
    	view.findViewById(R.id.action_random).setOnClickListener(this);
    	view.findViewById(R.id.action_close).setOnClickListener(this);
        return dialog;
    }
    
    @Override
    public Context getContext() {
    	// Returns the host activity, which the toast and the AlertDialog.Builder in this class use
    	// as their context.
    	return getActivity();
    }
    
    // the phone and name switches exclude each other
    private View.OnClickListener uncheckListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Switch b;
    		// Clicking phone clears e-mail and clicking e-mail clears phone, so after any click at
    		// most one of the two is on; any other view id does nothing.
    		switch (v.getId()) {
    			case R.id.frag_switch2: b = emailSwitch; 	break;
    			case R.id.frag_switch3: b = phoneSwitch; 	break;
    			default: return;
    		}
    		b.setChecked(false);
    	}
    };
}
