/*
 * Feeds a list view from ShoppingList items, drawing section items as plain headers and all other
 * items as company rows. isEnabled disables the header rows for clicks. In a company row, the
 * phone button passes the row's name and number to CommonDialog.callShoppingCompany. Tapping the
 * homepage text asks for confirmation, then opens the homepage URL with an ACTION_VIEW intent.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonDialog;

import java.util.ArrayList;

public class ShoppingAdapter extends BaseAdapter {

	private ArrayList<ShoppingList> items;
	Context ctx;
	/**
	 * Codes returned by getItemViewType(ShoppingList) and switched on in getView to pick the row
	 * layout.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * These fields are shared by all rows and their click handlers, so they hold the values of
	 * whichever row was drawn or touched last. The handlers therefore re-read their own row before
	 * using them.
	 */
	ShoppingList company;
	String companyName;
	String companyTel;
	String companyHomepage;

	public ShoppingAdapter(Context context, int textViewResourceId, ArrayList<ShoppingList> items) {
		super();
		ctx=context;
		// Keeps the caller's list by reference, not a copy, so later changes to that list show up
		// on the next redraw.
		setItems(items);

	}

	 public void setItems(ArrayList<ShoppingList> items) {
	      this.items = items;
	 }

	 public ArrayList<ShoppingList> getItems() {
		 return items;
	 }
	 /**
	  * Takes the item itself rather than a position. Section items map to TYPE_SEPARATOR and all
	  * others to TYPE_ITEM.
	  */
	 public int getItemViewType(ShoppingList item) {
	        return item.isSection?TYPE_SEPARATOR:TYPE_ITEM;
	    }

	    @Override
	    public boolean areAllItemsEnabled() {
	      return false;
	    }

	    @Override
	    public boolean isEnabled(int position) {
	        return getItemViewType(items.get(position)) != TYPE_SEPARATOR;
	    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 	 LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	 company=getItem(position);
	 	 int type = getItemViewType(company);

		 // A new holder and a freshly inflated layout are made on every call, so the passed
		 // convertView is replaced rather than filled in.
		 ViewHolder holder = new ViewHolder();
		 switch(type) {
	 	 case TYPE_ITEM :
	 		 convertView=vi.inflate(R.layout.companyrow, null);
	 		 holder.txtViewCompanyName=(TextView)convertView.findViewById(R.id.companyName);
			 holder.txtViewCompanyHome=(TextView)convertView.findViewById(R.id.companyHomepage);
			 holder.btnCompanyTel=(ImageButton)convertView.findViewById(R.id.btnCompanyTel);

			 companyName = company.getStrName();
			 companyTel = company.getStrTel();
			 companyHomepage = company.getStrHomepage();

			 holder.btnCompanyTel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Fetches the row again through the captured position, because the shared
						// company fields may point at another row by the time the button is
						// pressed.
						ShoppingList company = items.get(position);
						companyName = company.getStrName();
						companyTel = company.getStrTel();
						CommonDialog.callShoppingCompany(ctx, companyName, companyTel);
					}
 	 		});

			 holder.txtViewCompanyHome.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						 ShoppingList company = items.get(position);
				 		 companyName = company.getStrName();
				 		 companyTel = company.getStrTel();
				 		 companyHomepage = company.getStrHomepage();
 	 		 	      // Yes opens companyHomepage, which was set just above from this row, with
 	 		 	      // ACTION_VIEW. No only closes the dialog.
 	 		 	      Dialog dialog = new AlertDialog.Builder(ctx)
 	 		 	      .setTitle(companyName)
 	 		 	      .setMessage(ctx.getString(R.string.company_homepage))
 	 		 	      .setPositiveButton(R.string.alert_dialog_yes,
 	 		 				new DialogInterface.OnClickListener() {
 	 		 		 	      	public void onClick(DialogInterface dialog, int whichButton) {
 	 		 		 		 		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(companyHomepage));
 	 		 		 		 		ctx.startActivity(intent);
 	 		 		 	      }
	 		 				})
 	 		 				.setNegativeButton(R.string.alert_dialog_no,
 	 		 					new DialogInterface.OnClickListener() {
 	 		 		            public void onClick(DialogInterface dialog, int whichButton) {
 	 		 		            }
 	 		 		        })
 	 		 		        .create();
 	 		 		       dialog.show();
					}
			 });

			 holder.txtViewCompanyName.setText(company.getStrName());
			 holder.txtViewCompanyHome.setText(company.getStrHomepage());
	 		 break;

	 	 case TYPE_SEPARATOR :
	 		 // Header rows show only the item's name as the section title.
	 		 convertView = vi.inflate(R.layout.item_customer_center_list_header, null);
	 		 holder.section=(TextView)convertView.findViewById(R.id.header);
	 		 holder.section.setText(company.getStrName());
	 		 break;
		 }

		 convertView.setTag(holder);
		 return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ShoppingList getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	/**
	 * Holds the views of one inflated row. Only section is set for header rows, and only the other
	 * three are set for company rows.
	 */
	class ViewHolder {
		private TextView txtViewCompanyName;
		private TextView txtViewCompanyHome;
		private ImageButton btnCompanyTel;
		private TextView section;
	}

}
