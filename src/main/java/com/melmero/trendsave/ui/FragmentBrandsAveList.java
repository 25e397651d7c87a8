/*
 * Shows a list of brands from TrendsAveFunction.getTABrandList and opens a brand's shop list when
 * a row is tapped. The list is fetched in onCreate and fetched again in onResume if the first
 * attempt left it null. onResume then binds an ItemAdapter to the list view that onActivityCreated
 * found, so onActivityCreated must run first. A tap fetches the brand's shop list on an AsyncTask,
 * starts FragmentBrandsAveActivity with the result under "TRENDSAVE_DATA" and reports an analytics
 * event.
 */
package com.melmero.trendsave.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveBrand;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveShopList;
import com.melmero.trendsave.util.PicassoHelper;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;

public class FragmentBrandsAveList extends Fragment {

	/**
	 * Holds the last instance made by newInstance; getInstance returns it, or null before any
	 * newInstance call.
	 */
	private static FragmentBrandsAveList fragment;
	private Context ctx;
	ListView listView;
	List<TrendsAveBrand> trendsAveBrands;
	
	public static Fragment newInstance(Context context) {
		fragment = new FragmentBrandsAveList();
		return fragment;
	}

	public static FragmentBrandsAveList getInstance() {
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_brands_ave, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is looked up in the activity's view hierarchy, not in the root inflated above,
		// and onResume uses it without a null check.
		listView = (ListView) getActivity().findViewById(android.R.id.list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx is the hosting activity; the adapter, Picasso, the intents and analytics all use it.
		ctx = getActivity();
				
		try {
			// Either exception is printed and leaves trendsAveBrands null, which makes onResume
			// try the fetch again.
			trendsAveBrands = TrendsAveFunction.getTABrandList();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null list is fetched again here and shown once it arrives. An empty list never gets an
		// adapter.
		if (trendsAveBrands == null) {
			try {
				trendsAveBrands = TrendsAveFunction.getTABrandList();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (trendsAveBrands != null && trendsAveBrands.size() != 0) {
			listView.setAdapter(new ItemAdapter(ctx, R.layout.item_brands_ave_list, trendsAveBrands));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item comes from the adapter, so it is the TrendsAveBrand bound to the
					// tapped row.
					TrendsAveBrand trendsAveBrand = (TrendsAveBrand) parent.getItemAtPosition(position);
					String sid = trendsAveBrand.getSid();
					String vid = trendsAveBrand.getAdv_id();
					String apt = trendsAveBrand.getApt();
					String type = "1";
					AsyncTask<String, Void, TrendsAveShopList> trendsave = new AsyncTask<String, Void, TrendsAveShopList>() {
						@Override
						protected void onPostExecute(TrendsAveShopList result) {
							super.onPostExecute(result);
							Intent intent = new Intent(ctx, FragmentBrandsAveActivity.class);
							// A failed fetch makes result null, and the activity is still started,
							// with a null extra.
							intent.putExtra("TRENDSAVE_DATA", result);
							// CLEAR_TOP closes any activities above an existing
							// FragmentBrandsAveActivity in the task instead of stacking another
							// copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// a fragment the user has left meanwhile starts nothing
							if (isAdded())
								startActivity(intent);
						}
	
						@Override
						protected TrendsAveShopList doInBackground(String... str) {
							TrendsAveShopList result = null;
							try {
								result = TrendsAveFunction.getTAShopList(str[0], str[1], str[2], str[3]);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return result;
						}
					};
					// The arguments reach doInBackground as str[0] to str[3] and go to
					// getTAShopList in this order: an empty string, the type "1", the brand's
					// adv_id and its apt.
					trendsave.execute("", type, vid, apt);

					if (TrendsAveManager.isDebug()) Log.d("","아날리틱스 보고 (브랜드 에뷰) : Brands Avenue");
					// The brand's st value becomes the event label.
					TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Brands Avenue", trendsAveBrand.getSt(), ctx);
				}
			});
		}
	}

	/**
	 * Binds each TrendsAveBrand to an item_brands_ave_list row using the ViewHolder pattern.
	 */
	class ItemAdapter extends ArrayAdapter<TrendsAveBrand> {
		public ItemAdapter(Context context, int textViewResourceId, List<TrendsAveBrand> objects) {
			super(context, textViewResourceId, objects);
		}
		
		private class ViewHolder {
			public TextView textTitle;
			public TextView textDesc;
			public ImageView image;
			public ImageView imgNew;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			// Only a new row is inflated and searched with findViewById; a recycled row gets its
			// views back from the tag set here.
			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.item_brands_ave_list, null);
				holder = new ViewHolder();
				holder.textTitle = (TextView) v.findViewById(R.id.txtBrandsTitle);
				holder.textDesc = (TextView) v.findViewById(R.id.txtBrandsDesc);
				holder.image = (ImageView) v.findViewById(R.id.image);
				holder.imgNew = (ImageView) v.findViewById(R.id.image_new);
				v.setTag(holder);
			} else holder = (ViewHolder) v.getTag();

			if (position >= 0) {
				TrendsAveBrand object = getItem(position);
				// A null item leaves a recycled row showing the values of the brand it last held.
				if (object != null) {
					holder.textTitle.setText(object.getSt());
					// The two description parts go on separate lines, so dt1 "A" and dt2 "B" show
					// as "A" above "B".
					holder.textDesc.setText(object.getDt1() + "\n" + object.getDt2());
					
					PicassoHelper.with(ctx).load(object.getLg()).into(holder.image);
				}
			}

			return v;
		}
	}
}
