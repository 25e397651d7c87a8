/*
 * Shows a review form for one delivered parcel, filled from intent extras: carrier, seller,
 * invoice, order number, pickup and completion times, and a masked address. The user sets a star
 * rating and may type a review. An address must be picked through AddressSearchActivity, whose
 * result arrives in onActivityResult as an AddressInfo. Confirm proceeds only when a rating and an
 * AddressInfo both exist. It then marks the record complete in praiseDBAdapter, stores the
 * address, sends the review through CommonFunction.niceDeliver, turns off the praise alarm for id
 * and resets the form. The fields hold the state these handlers share.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class PraiseActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	ParcelTrace mApp;
	private EditText mAddrEdit;
	private Button mBtnAddrSearch;
	long pickUpDate, completeDate;
	String address; // 수령주소
	String orderNo, company, shoppingCompany, invoice; // 오더넘버, 택배사, 판매사, 운송장번호
	String productName = "상품명"; // 주문상품명
	/**
	 * Whole stars taken from the rating bar, used as an index into status_star, which has labels
	 * for 0 through 5; zero blocks submission in checkRating.
	 */
	int curRating = 0; // 평가 별 갯수
	TextView mBtnPast;
	TextView mCouponHeadTextView; // 상단 주문상품명(또는 판매처명) 정보 표시
	EditText mReviewEdit; // 평가 후기 글 입력란
	TextView mStatusStar; // 평가 별 갯수 및 "매우좋음"/"좋음" 등 출력
	RatingBar mRatingBar; // 별점 UI
	Button mBtnCancel; // 취소버튼
	Button mBtnOK; // 확인버튼
	String status_star[] = { "평가없음", "매우 나쁨", "나쁨", "보통", "좋음", "매우좋음" }; // 별 갯수당 출력글자

	/**
	 * Set only by a successful address search result and null until then, which makes checkRating
	 * fail.
	 */
	AddressInfo addressInfo;
	String addressSeq;

	/**
	 * Database record id from the "id" extra, or -1 when absent; it is used both to mark
	 * completion and to cancel the alarm.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.praise_activity);

		productName = "";
		mApp = (ParcelTrace) getApplicationContext();

		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		if (extra != null) {
			id = intent.getIntExtra("id", -1);
			company = intent.getStringExtra("parcelcompany"); // 택배사코드
			shoppingCompany = intent.getStringExtra("parcelshoppingcompany"); // 판매사코드
			invoice = intent.getStringExtra("invoice"); // 운송장번호
			productName = intent.getStringExtra("item"); // 상품명
			orderNo = intent.getStringExtra("orderno"); // 오더넘버
			pickUpDate = intent.getLongExtra("pickup", 0); // 픽업날짜
			completeDate = intent.getLongExtra("complete", 0); // 배송완료 날짜
			address = intent.getStringExtra("address"); // 수신자 주소
			if (ParcelTrace.bDebug) {
				Log.e("", "-----------------------------------------------");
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

			// 마스킹 문자 제거
			if (address != null) {
				// Every '*', 'X' and 'x' is removed, letters included, e.g. "Main St 1X-2**"
				// becomes "Main St 1-2".
				address = address.replace("*", "").replace("X", "").replace("x", "");
			}

		}

		mCouponHeadTextView = (TextView) findViewById(R.id.topTextView);

		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		mRatingBar.setOnRatingBarChangeListener(this);

		// 주소 레이아웃 선언
		mAddrEdit = (EditText) findViewById(R.id.editText1);
		// The cleaned address prefills the field and is later sent as the search query to
		// AddressSearchActivity.
		mAddrEdit.setText(address);
		mBtnAddrSearch = (Button) findViewById(R.id.btnAddrSearch);
		mBtnAddrSearch.setOnClickListener(ClickListener);

		mReviewEdit = (EditText) findViewById(R.id.editText2);
		mStatusStar = (TextView) findViewById(R.id.statusStarTextView);

		mBtnCancel = (Button) findViewById(R.id.button1);
		mBtnCancel.setOnClickListener(ClickListener);
		mBtnOK = (Button) findViewById(R.id.button2);
		mBtnOK.setOnClickListener(ClickListener);

		mBtnPast = (TextView) findViewById(R.id.btnPast);
		mBtnPast.setOnClickListener(ClickListener);
		initNSCouponePage(); // 평가페이지 초기화
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, and the request code is not checked. The AddressInfo comes
		// under the "addressSeq" key; its seq is kept for niceDeliver, and its address text
		// replaces the field.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			addressInfo = bundle.getParcelable("addressSeq");
			addressSeq = addressInfo.getSeq();
			mAddrEdit.setText(addressInfo.getAddress());
			break;

		default:
			break;
		}
	}

	/**
	 * 평가등록 화면 버튼 클릭처리
	 */
	public View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnAddrSearch: {
				// Passes the current field text as the query and uses request code 0; the answer
				// is handled in onActivityResult.
				Intent i = new Intent(BaseActivity.ctx, AddressSearchActivity.class);
				i.putExtra("address", mAddrEdit.getText().toString());
				startActivityForResult(i, 0);
				break;
			}

			case R.id.button1: // 현재창을 종료함
				finish();
				break;

			case R.id.button2: // 데이터를 서버로 전송함
				if (checkRating(curRating) == true) {

					// show() does not block, so the database updates, upload and reset below run
					// while the dialog is up; the activity finishes only when the user taps its
					// button.
					NSCouponAlert(0);

					// 완료 버튼 처리 업데이트
					mApp.praiseDBAdapter.updateComplete(id, company, shoppingCompany, invoice);

					// Saves the chosen address locally; addressInfo is non-null here because
					// checkRating passed.
					mApp.addressDBAdapter.insertItem(addressInfo.getSeq()
							, addressInfo.getAddress()
							, addressInfo.getZipcode());

					// 서버전송(평가하기)
					String message = mReviewEdit.getText().toString();
					CommonFunction.niceDeliver(BaseActivity.ctx, company, shoppingCompany, invoice, orderNo, curRating, message, pickUpDate, completeDate, addressSeq);

					// 평가 버튼 처리 알람 해지
					mApp.setOffPraiseAlarm(id);

					// 평가 페이지 초기화 즉, 초기화면으로 전환
					initNSCouponePage();
				} else {
					// Type 1 shows the warning text and leaves the form open.
					NSCouponAlert(1);// 알럿창을 띄움
				}
				break;

			// Opens the URL from nscoupon_winner_url in NoticeActivity, passing actionbar false
			// and button true.
			case R.id.btnPast:
				Intent intent = new Intent(BaseActivity.ctx, NoticeActivity.class);
				intent.putExtra("url", getString(R.string.nscoupon_winner_url));
				intent.putExtra("actionbar", false);
				intent.putExtra("button", true);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	// 별점 평가변화시 호출되는 함수
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The cast truncates fractional ratings, e.g. 3.5 stars gives 3 and the label "보통".
		curRating = (int) rating; // 별갯수
		mStatusStar.setText(status_star[curRating]); // 별 상태 글씨 표시
	}

	// 별점 0개이거나 주소가 선택되지 않았으면 false
	public boolean checkRating(int rate) {
		boolean flag = false;

		// Both are required: at least one star and an address chosen via search. Typing in the
		// address field alone does not set addressInfo.
		if ((rate > 0) && (addressInfo != null)) {
			flag = true;
		}

		return flag;
	}

	// 평가페이지 초기화(별점:0, 평가글:공백)
	public void initNSCouponePage() {
		// 상단 표시 문자열 구성(상품명이 없으면 판매처명)
		SpannableStringBuilder sps = new SpannableStringBuilder();
		String name = "";
		// A null, empty or whitespace-only product name falls back to the seller name looked up
		// from the shoppingCompany code.
		if (productName == null || TextUtils.isEmpty(productName.trim())) {
			name = CommonFunction.convertCodetoShoppingCompanyName(shoppingCompany);
		} else {
			name = productName;
		}
		SpannableString ss = new SpannableString(name);
		// Only the name is colored; the two spaces and the nscoupon_top text appended after it
		// keep the default color.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0099cc")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.append(ss);
		sps.append("  ");
		sps.append(getString(R.string.nscoupon_top));

		// 화면 출력글자 표시
		mCouponHeadTextView.setText(sps);

		// 별점, 글자 초기화
		mRatingBar.setRating(0);
		mStatusStar.setText(status_star[curRating]);
		mReviewEdit.setText("");
	}

	// 타이틀과 type변수에 따른 메시지로 확인창 오픈
	int alertStringResource[] = {R.string.complete_alert_body, R.string.alert_body};

	/**
	 * Index 0 shows the completion message and closes the activity on confirm. Index 1 shows the
	 * generic alert and only dismisses. Any other type is outside alertStringResource.
	 */
	public void NSCouponAlert(final int type) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setTitle(R.string.alert_title);
		bld.setMessage(alertStringResource[type]);
		bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (0 == type) { // type==0 이면 창을 닫음
					finish();
				}
			}
		});
		bld.show();
	}

	// 평가 없이 완료 처리
	public void onFailure(View v) {

		// 평가하기 처리
		mApp.praiseDBAdapter.updateComplete(id, company, shoppingCompany, invoice);

		// 평가 버튼 처리 알람 해지
		mApp.setOffPraiseAlarm(id);
		// Marks the record complete and cancels its alarm without sending a rating or address,
		// then closes.
		finish();

	}
}
