/*
 * Screen where the user rates a finished delivery, picks an address and writes a review. The
 * shipment details arrive as intent extras in onCreate and are kept in fields. The address search
 * screen returns an AddressInfo through onActivityResult, which sets addressInfo and addressSeq.
 * onRatingChanged keeps curRating in step with the star bar. On OK, checkRating gates the work.
 * Only if a rating and an address are both set does it update both databases, send the review
 * through CommonFunction.niceDeliver and turn off the praise alarm. Otherwise an alert keeps the
 * screen open.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.praise.AddressInfo;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class NiceDeliverActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener {

	RatingBar mRatingBar;
	TextView mCouponHeadTextView;

	//------- for address
	private EditText mAddrEdit;
	private Button mBtnAddrSearch;

	int id = 0;
	String company;
	String invoice;
	String productName = "상품명";
	String orderNo;
	long pickUpDate;
	long completeDate; // 배송완료 시간
	String address;
	String shoppingCompany;
	int curRating = 0;
	EditText mReviewEdit;
	Button mBtnCancel;
	Button mBtnOK;
	TextView mStatusStar;
	String addressSeq;

	ParcelTrace mApp;

	/**
	 * Indexed by the whole-star rating, so its six labels cover ratings 0 through 5.
	 */
	String[] status_star = { "평가없음", "매우 나쁨", "나쁨", "보통", "좋음", "매우좋음" };
	AddressInfo addressInfo;
	TextView mBtnPast;
	Button mBtnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nice_deliver_activity);

		productName = "";
		mApp = ((ParcelTrace) getApplicationContext());

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// Falls back to -1 when the extra is absent. If there are no extras at all, the field
			// keeps its 0 default.
			id = intent.getIntExtra("id", -1);
			company = intent.getStringExtra("parcelcompany");
			shoppingCompany = intent.getStringExtra("parcelshoppingcompany");
			invoice = intent.getStringExtra("invoice");
			productName = intent.getStringExtra("item");
			orderNo = intent.getStringExtra("orderno");
			pickUpDate = intent.getLongExtra("pickup", 0);
			completeDate = intent.getLongExtra("complete", 0);
			address = intent.getStringExtra("address");

			if (ParcelTrace.bDebug) {
				Log.e("",
						"-----------------------------------------------");
				Log.d("BaseActivity", "onCreate");
				Log.d("BaseActivity", "id::" + id);
				Log.d("BaseActivity", "company::" + company);
				Log.d("BaseActivity", "shoppingCompany::" + shoppingCompany);
				Log.d("BaseActivity", "invoice::" + invoice);
				Log.d("BaseActivity", "item::" + productName);
				Log.d("BaseActivity", "orderNo::" + orderNo);
				Log.d("BaseActivity", "pickUpDate::" + pickUpDate);
				Log.d("BaseActivity", "completeDate::" + completeDate);
				Log.d("BaseActivity", "address::" + address);
			}

			// Drops every '*', 'X' and 'x' from the address. For example, "서울 XX동 1**" becomes "서울
			// 동 1".
			if (address != null)
				address = address.replace("*", "").replace("X", "")
						.replace("x", "");
		}

		mCouponHeadTextView = (TextView) findViewById(R.id.topTextView);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		mRatingBar.setOnRatingBarChangeListener(this);

		mAddrEdit = (EditText) findViewById(R.id.editText1);
		mAddrEdit.setText(address);

		mBtnAddrSearch = (Button) findViewById(R.id.btnAddrSearch);
		mBtnAddrSearch.setOnClickListener(ClickListener);
		mReviewEdit = (EditText) findViewById(R.id.editText2);
		mStatusStar = (TextView) findViewById(R.id.statusStarTextView);

		mBtnCancel = (Button) findViewById(R.id.button1);
		mBtnCancel.setOnClickListener(ClickListener);
		mBtnOK = (Button) findViewById(R.id.button2);
		mBtnOK.setOnClickListener(ClickListener);

		
		initNSCouponePage();
	}

	/**
	 * Handles the address search, cancel (button1) and OK (button2) buttons.
	 */
	public View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnAddrSearch: {
					Intent i = new Intent(ctx, AddressSearchActivity.class);
					i.putExtra("address", mAddrEdit.getText().toString());
					// Request code 0. The picked address comes back in onActivityResult with
					// result code 1.
					startActivityForResult(i, 0);
				}
					break;
			case R.id.button1:
				finish();
				break;
			case R.id.button2:
				// A true result guarantees addressInfo is non-null, so the insertItem call below
				// can dereference it.
				if (checkRating(curRating)) {
					// show() does not block, so the database and send steps below run at once. The
					// success dialog closes the activity only when its button is tapped.
					NSCouponAlert(0);
					mApp.praiseDBAdapter.updateComplete(id,
							company, shoppingCompany, invoice);
					
					mApp.addressDBAdapter.insertItem(addressInfo.getSeq(),
							addressInfo.getAddress(), addressInfo.getZipcode());
					
					String message = mReviewEdit.getText().toString();

					CommonFunction.niceDeliver(
							ctx,
							company,
							shoppingCompany,
							invoice,
							orderNo,
							curRating,
							message,
							pickUpDate,
							completeDate,
							addressSeq
							);

					mApp.setOffPraiseAlarm(id);
					
					// Clears the title, rating, label and review text while the success dialog is
					// still up.
					initNSCouponePage();
				} else {
					NSCouponAlert(1);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Switches on the result code, not the request code. Only 1 carries an address, and every
		// other code leaves the current selection unchanged.
		switch (resultCode) {
			case 1: {
				addressInfo = (AddressInfo) intent.getExtras().getParcelable(
						"addressSeq");
				addressSeq = addressInfo.getSeq();
				mAddrEdit.setText(addressInfo.getAddress());
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Truncates to whole stars. For example, 3.5 becomes 3, which shows "보통".
		curRating = (int) rating;
		mStatusStar.setText(status_star[curRating]);
	}

	public boolean checkRating(int curRating) {
		boolean isOK = false;
		// Both a nonzero rating and a chosen address from the search screen are required. Typing
		// into the address field alone does not count.
		if (curRating > 0 && addressInfo != null)
			isOK = true;

		return isOK;
	}

	@Override
	protected void onDestroy() {
		// --리스트 강제 갱신
		super.onDestroy();
		// Clicks the main list's refresh button, when that button exists, so the list reloads
		// after this screen closes.
		if (ParcelTraceActivity.btnRefreshItem != null)
			ParcelTraceActivity.btnRefreshItem.performClick();
	}
	
	public void initNSCouponePage(){
		// 텍스트 붙여넣기.
		SpannableStringBuilder sps = new SpannableStringBuilder();

		// 상품이름으로 변경하자.
		String name = null;
		// A blank or whitespace-only product name falls back to the carrier name from the company
		// code, followed by "배송".
		if (productName != null && !TextUtils.isEmpty(productName.trim())) {
			name = productName;
		} else {
			name = CommonFunction.convertCodetoParcelCompanyName(company);
			name += "배송";
		}

		SpannableString ss = new SpannableString(name);
		// Colours the whole name, from index 0 to its length, before the fixed heading text is
		// appended.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0099cc")), 0,
				name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.append(ss);
		sps.append("  ");
		sps.append(getString(R.string.nice_deliver_top));
		mCouponHeadTextView.setText(sps);

		mRatingBar.setRating(0);
		mStatusStar.setText(status_star[curRating]);
		mReviewEdit.setText("");
	}

	/**
	 * type indexes alertStringResource. 0 is the completion message and finishes on confirm. 1 is
	 * the missing-input message and leaves the screen open.
	 */
	public void NSCouponAlert(final int type) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setTitle(R.string.alert_title);
		bld.setMessage(alertStringResource[type]);
		bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 0) {// 정상 완료 Alert이면 finish 아니면 팝업 유지
					finish();
				}
			}
		});
		bld.show();
	}

	int[] alertStringResource = { R.string.nice_deliver_complete_alert_body,
			R.string.nice_deliver_alert_body };

	/**
	 * Marks the item complete and turns off its alarm like the OK path does, but it sends no
	 * review and saves no address.
	 */
	public void onFailure(View v) {
		mApp.praiseDBAdapter.updateComplete(id, company,
				shoppingCompany, invoice);
		mApp.setOffPraiseAlarm(id);

		finish();
	}
}
