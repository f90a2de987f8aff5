/*
 * Shows the user's coupon and commission totals and offers sharing a link, showing it as a QR
 * code, or applying to withdraw. loadSaleInfo sends a request whose callback copies JSON fields
 * into this activity's fields. It then posts message 0 on success or 1 on error, and handleMessage
 * fills the views or shows a load failure. A withdrawal asks for an account, then a password
 * check, then sends the apply request. Success posts message 2, which reloads the info. Sharing
 * and the QR code read shareUrl, so they do nothing until a load has supplied one.
 */
package com.dorreno.ipm.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.request.SaleInfoRequest;
import com.dorreno.ipm.request.WithdrawApplyRequest;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.intent.ImageSaver;
import app.intent.SharePanel;
import app.update.UpdateConstants;
import app.util.QrCodeUtils;
import app.util.ScreenMetrics;

import org.json.JSONObject;

/**
 * 我的分销
 *
 */
public class CouponActivity extends DataRefreshActivity {

	/**
	 * Supplies the token, the stored activity id and the shown flag; created in onCreate before
	 * initViews uses it.
	 */
	private AppSettings accountHelper;
	private TextView unitView;
	private TextView totalView;
	private TextView couponView;

	private TextView level1View;
	private TextView level2View;

	private TextView desView;

	/**
	 * Counts and amounts stay zero until the first successful load; handleMessage reads them.
	 */
	private int couponCount = 0;
	private int usedCount = 0;
	private int userCount = 0;

	private double level1Commission = 0;
	private double level2Commission = 0;

	/**
	 * Amounts not yet withdrawn; their sum gates the withdrawal button.
	 */
	private double level1Unchanged = 0;
	private double level2Unchanged = 0;

	/**
	 * Of these two, only level2Unit is read, in handleMessage, to choose one-level or two-level
	 * display.
	 */
	private double level1Unit = 0;
	private double level2Unit = 0;

	private String payAccount;
	/**
	 * Set when an application already exists; the withdrawal button then asks before replacing it.
	 */
	private boolean payApplied;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	/**
	 * Resource name looked up as a drawable when sharing.
	 */
	private String shareIcon;

	private String couponTitle;
	private String description;

	private void loadSaleInfo() {
		int actId = accountHelper.getPrefs().getInt("KEY_USERINFO_SALE_ACT_ID");
		HttpRequest request = new SaleInfoRequest();
		request.setCallback(new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject rlt) {
				// optInt gives 0 for a missing key; the optDouble calls spell out the same 0
				// default.
				couponCount = rlt.optInt("num_coupon");
				usedCount = rlt.optInt("num_used");
				userCount = rlt.optInt("num_l2");

				level1Commission = rlt.optDouble("commision_l1", 0);
				level2Commission = rlt.optDouble("commision_l2", 0);

				level1Unchanged = rlt.optDouble("unchanrge_l1", 0);
				level2Unchanged = rlt.optDouble("unchanrge_l2", 0);

				level1Unit = rlt.optDouble("unit_l1", 0);
				level2Unit = rlt.optDouble("unit_l2", 0);

				payAccount = rlt.optString("payaccount");
				payApplied = rlt.optBoolean("payapply");

				couponTitle = rlt.optString("title");
				description = rlt.optString("des");

				JSONObject shareInfo = rlt.optJSONObject("shareinfo");
				// Without a shareinfo object, the share fields keep their previous values, which
				// are null on the first load.
				if (shareInfo != null) {
					shareTitle = shareInfo.optString("title");
					shareContent = shareInfo.optString("content");
					shareUrl = shareInfo.optString("url");
					shareIcon = shareInfo.optString("icon");
				}

				// Fields are written in this callback and read in handleMessage, so the view
				// update goes through the handler.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int code) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(String msg) {
				handler.sendEmptyMessage(1);
			}

		});
		request.addParam("token", accountHelper.getToken());
		request.addParam("actid", String.valueOf(actId));
		request.enqueue(this);

		// The loading dialog is dismissed by message 0 or 1 in handleMessage.
		showDialogWithOptions(true, null);
	}

	private void submitWithdrawal() {
		app.intent.DialogHelper.buildTextInput(this, "支付宝账户", "请填写支付宝账户", 50,
				payAccount, false, new app.intent.DialogHelper.OnTextConfirmListener() {

					@Override
					public boolean onConfirm(final String text) {
						// An empty account shows a toast and returns false before any password
						// check or request.
						if (TextUtils.isEmpty(text)) {
							ToastHelper.showShortToast("请填写支付宝账户");
							return false;
						}

						// The withdraw request is built only after the password dialog returns a
						// result.
						DialogHelper.showPasswordAuthDialog(CouponActivity.this, new DialogHelper.BundleCallback() {

							@Override
							public void onResult(Bundle data) {
								HttpRequest request = new WithdrawApplyRequest();
								request.setCallback(new ResponseCallback() {

									@Override
									public void onSuccess(JSONObject rlt) {
										ToastHelper.showShortToast("申请已提交");

										// Message 2 reloads the info, so payApplied and the totals
										// reflect the new application.
										handler.sendEmptyMessage(2);
									}

									@Override
									public void onError(int code) {
										ToastHelper.showShortToast("申请提交失败");
									}

									@Override
									public void onFailure(String msg) {
										ToastHelper.showShortToast("申请提交失败");
									}

								});
								request.addParam("token", accountHelper.getToken());
								request.addParam("account", text);
								request.enqueue(this);
							}

						});

						// Returns as soon as the password dialog is opened; the request outcome
						// arrives later as a toast.
						return true;
					}
				}, null);
	}

	protected void initViews() {
		titleBar.setTitle("我的赏金");

		unitView = (TextView) findViewById(R.id.tv_unit);
		totalView = (TextView) findViewById(R.id.tv_all);
		couponView = (TextView) findViewById(R.id.tv_coupon);

		level1View = (TextView) findViewById(R.id.tv_l1);
		level2View = (TextView) findViewById(R.id.tv_l2);

		desView = (TextView) findViewById(R.id.des);

		findViewById(R.id.btn_distribute)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing to share until a load has set shareUrl.
						if (TextUtils.isEmpty(shareUrl)) {
							return;
						}
						// A saler value of zero or above allows sharing; negative values get a
						// permission toast.
						if (User.getCurrent().saler >= 0) {
							SharePanel panel = new SharePanel(
									CouponActivity.this);

							// Stays 0 when no icon name is given or getIdentifier finds no
							// drawable by that name.
							int resId = 0;
							if (!TextUtils.isEmpty(shareIcon)) {
								resId = getResources().getIdentifier(shareIcon,
										"drawable", getPackageName());
							}

							panel.setShareContent(shareTitle, shareContent,
									shareUrl, resId);
							panel.showShareDialog();
						} else {
							ToastHelper.showShortToast("您没有该权限，请与客服联系");
						}
					}

				});

		findViewById(R.id.btn_withdrawal)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: 3.5 + 0 is above zero, so the flow continues; 0 + 0 stops with
						// a toast.
						if (level1Unchanged + level2Unchanged <= 0) {
							ToastHelper.showShortToast("您没有可提现余额");
							return;
						}

						// With an existing application, the user must confirm that the new one
						// overwrites it.
						if (payApplied) {
							app.intent.DialogHelper
									.showConfirm(
											CouponActivity.this,
											"您的申请已经提交,再次提交将覆盖原有申请，是否继续？",
											new BaseDialog.ButtonClickListener() {

												@Override
												public boolean onClick(
														View view) {
													submitWithdrawal();
													return true;
												}

											});
						} else {
							submitWithdrawal();
						}
					}

				});

		findViewById(R.id.btn_qrcode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showQrCode();
					}

				});

		loadSaleInfo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	public void showQrCode() {
		if (TextUtils.isEmpty(shareUrl)) {
			return;
		}
		final ImageSaver imageSaver = new ImageSaver(this,
				UpdateConstants.PICTURE_DIR);
		BaseDialog dialog = new BaseDialog(this, R.layout.window_qrcode);
		dialog.setTitle(0);
		ImageView iv = (ImageView) dialog.getRootView().findViewById(
				cn.smssdk.R.id.image);

		// 200 dp converted to pixels for this screen gives a square code.
		int width = ScreenMetrics.dpToPx(200.0F);
		final Bitmap bitmap = QrCodeUtils.createQrCode(shareUrl, width, width);
		iv.setImageBitmap(bitmap);
		dialog.setConfirmButton(R.string.save, new BaseDialog.ButtonClickListener() {

			@Override
			public boolean onClick(View view) {
				// Each save uses the same fixed file name in the picture directory.
				imageSaver.saveBitmap(bitmap, "example_qrcode.jpg");
				return true;
			}

		});

		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initViews, which ends by calling loadSaleInfo, and that reads the token
		// from accountHelper.
		accountHelper = new AppSettings(this);
		initViews();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			dismissLoading();
			unitView.setText(couponTitle);
			desView.setText(description);

			// A non-positive level-two unit switches to single-level mode: level one shows used
			// coupons and level two is hidden.
			if (level2Unit <= 0) {
				level1View.setText("已使用优惠券 " + usedCount + " 张");
				level2View.setVisibility(View.GONE);
			} else {
				// %.2f rounds to two decimals, so 12.5 shows as 12.50 and 3.456 as 3.46.
				level1View.setText("已获得一级赏金 " + usedCount + " 份，共 "
						+ String.format("%.2f", level1Commission) + " 元");
				level2View
						.setText("已获得二级赏金 " + userCount + " 份，共 "
								+ String.format("%.2f", level2Commission) + " 元");
				level2View.setVisibility(View.VISIBLE);
			}

			// Earned is the sum of both commissions and unwithdrawn is the sum of both unchanged
			// amounts; 10 + 2.5 shows as 12.50.
			totalView.setText("共赚取赏金 "
					+ String.format("%.2f", level1Commission + level2Commission)
					+ " 元，未提现 "
					+ String.format("%.2f", level1Unchanged + level2Unchanged)
					+ " 元");
			couponView.setText("已送出优惠券 " + couponCount + " 张");

			// Recorded only after a successful load.
			accountHelper.saveSaleActivityShown();
			break;

		case 1:
			dismissLoading();
			// Error and failure callbacks both end here with one generic message.
			app.intent.DialogHelper.showMessage(this, R.string.load_data_fail);
			break;

		case 2:
			loadSaleInfo();
			break;

		default:
			break;
		}
	}

}
