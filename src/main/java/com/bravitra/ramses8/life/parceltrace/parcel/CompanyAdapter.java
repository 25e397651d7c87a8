/*
 * Binds a list of ParcelService entries to rows of the companyrow layout, showing each carrier's
 * name and homepage and wiring two click actions. getView fills a row from items.get(position) and
 * attaches listeners that look the entry up again by position when clicked. The call button hands
 * the entry's code to CommonDialog.callParcelCompany. The homepage text opens a yes/no dialog
 * whose yes button starts an ACTION_VIEW intent on the homepage string. The company* fields are
 * shared by every row and hold whatever entry was bound or clicked last.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonDialog;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {

	Context ctx;
	ParcelService company;
	/**
	 * These four fields are overwritten on each getView call and each click, so they are scratch
	 * space, not per-row state.
	 */
	String companyCode;
	String companyName;
	String companyTel;
	String companyHomepage;

	private ArrayList<ParcelService> items;
	
	/**
	 * textViewResourceId is not stored; rows are always inflated from R.layout.companyrow.
	 */
	public CompanyAdapter(Context context, int textViewResourceId, ArrayList<ParcelService> items) {
		this.ctx = context;
		this.setItems(items);
	}

	public void setItems(ArrayList<ParcelService> items) {
		this.items = items;		
	}
	
	public ArrayList<ParcelService> getItems() {
		return this.items;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		View row = v;
		if (row == null) {
			LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = vi.inflate(R.layout.companyrow, parent, false);
		}
		
		// A null entry is allowed, but the row is then returned with its text, listeners and
		// button visibility left as they were, whether freshly inflated or recycled.
		company = items.get(position);

		
		if(company != null)
		{
			TextView txtViewCompanyName = (TextView) row.findViewById(R.id.companyName);
			TextView txtViewCompanyHome = (TextView) row.findViewById(R.id.companyHomepage);

			
			ImageButton btnCompanyTel = (ImageButton) row.findViewById(R.id.btnCompanyTel);
			companyCode = company.getStrCode();
			companyName = company.getStrName();
			companyTel = company.getStrTel();
			companyHomepage = company.getStrHomepage();
			
			// Code "26" hides the call button and every other code shows it; both branches set
			// visibility because a recycled row keeps its previous setting.
			if(TextUtils.equals(companyCode, "26")) {
				btnCompanyTel.setVisibility(View.INVISIBLE);
			} else {
				btnCompanyTel.setVisibility(View.VISIBLE);
			}
			
			btnCompanyTel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The entry is read again by position at click time, since the shared fields
					// may by then hold another row's values.
					ParcelService company = items.get(position);

					companyCode = company.getStrCode();
					companyName = company.getStrName();
					companyTel = company.getStrTel();

					CommonDialog.callParcelCompany(ctx, companyCode); 
				}
			});
			
			txtViewCompanyHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ParcelService company = items.get(position);
					companyName = company.getStrName();
					companyTel = company.getStrTel();
					companyHomepage = company.getStrHomepage();
					

					// The yes button reads the companyHomepage field when pressed; the lines just
					// above set it for this row before the dialog is shown.
					Dialog alertDialog = new AlertDialog.Builder(ctx)
					.setTitle(companyName)
					.setMessage(ctx.getString(R.string.company_homepage))
					.setPositiveButton(R.string.alert_dialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(companyHomepage)); 
									ctx.startActivity(intent);
								}

							})
							.setNegativeButton(R.string.alert_dialog_no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									})
									.create();

					alertDialog.show();
				}
			});
			
			if (txtViewCompanyName != null) {
				txtViewCompanyName.setText(company.getStrName());
			}

			if (txtViewCompanyHome != null) {
				txtViewCompanyHome.setText(company.getStrHomepage());
			}
		}
		return row;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is reordered or shortened.
		return position;
	}
}
