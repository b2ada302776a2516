/*
 * Fills a list view with contact rows from parallel name, phone and email lists, where each row
 * reads the same index from every non-null list. getView fills or hides each text field depending
 * on which lists were supplied, and the getters return a single entry by position.
 */
package br.com.ixdarex.randomics.generator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ixdarex.randomics_full.activity.R;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> names;
	private List<String> phones;
	private List<String> emails;

	/**
	 * names backs the adapter, or emails when they are fewer, as when some contacts have none;
	 * non-null phones must be at least as long as names, because each row reads the same position
	 * from them.
	 */
	public ContactAdapter(Context context, List<String> names, List<String> phones, List<String> emails) {
		super(context, R.layout.list_item_contact, emails != null && emails.size() < names.size() ? emails : names);
		this.context = context;
		this.names = names;
		this.phones = phones;
		this.emails = emails;
	}

	/**
	 * Each getter indexes its own list directly, so it throws for a null list or for a position
	 * past that list's end.
	 */
	public String getEmail(int position) {
		return emails.get(position);
	}

	public String getName(int position) {
		return names.get(position);
	}

	public String getPhone(int position) {
		return phones.get(position);
	}

	/**
	 * Inflates a fresh row on every call. The name shows only when emails is null, so a list with
	 * emails displays the email and phone instead, and a null phones list hides the phone field.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.list_item_contact, parent, false);

		TextView itemTextName = (TextView) itemView.findViewById(R.id.itemTextName);
		if (emails != null)
			itemTextName.setVisibility(View.GONE);
		else
			itemTextName.setText(names.get(position));

		TextView itemTextPhone = (TextView) itemView.findViewById(R.id.itemTextPhone);
		if (phones == null)
			itemTextPhone.setVisibility(View.GONE);
		else
			itemTextPhone.setText(phones.get(position));

		TextView itemTextEmail = (TextView) itemView.findViewById(R.id.itemTextEmail);
		if (emails == null)
			itemTextEmail.setVisibility(View.GONE);
		else
			itemTextEmail.setText(emails.get(position));

		return itemView;
	}
}
