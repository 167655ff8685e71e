/*
 * Fetches popup settings from a server in the background and shows start, promotion and exit
 * popups from the result. A constructor checks its inputs and the network, then starts a
 * ChkPopupNpromotion task; its success callback stores the data in a static field, sets bAvailable
 * and shows the start and promotion popups at once. The exit popup is shown from onKeyUp on a Back
 * release, or from ShowEndPopup. Whether a popup may be shown is read from SharedPreferences keys
 * built from the date and a hash of the popup URL.
 */
package com.sylemex.module.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import com.sylemex.module.common.LOG;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CyPopup {

	/**
	 * Created only when bShowDialog is true; stays null otherwise, which is why every use is
	 * null-checked.
	 */
	private ProgressDialog loadingDialog;

	public Context context;
	public String popupUrl = "";
	public String market = "";
	public String marketAppCode = "";

	private ChkPopupNpromotion chkPopupNpromotion;
	/**
	 * Stays false until the fetch succeeds with non-null data, so the Show methods and onKeyUp do
	 * nothing popup-related before then.
	 */
	private boolean bAvailable;

	/**
	 * Static, so it is shared by all instances, and each constructor resets it to null, discarding
	 * data fetched by an earlier instance.
	 */
	protected static ChkPopupNpromotion.PopupData popupData;

	private CyPopupListener listener;

	public CyPopup(Context context, String popupUrl, String market, String marketAppCode, boolean bShowDialog) {

		this.context = context;
		this.popupUrl = popupUrl;
		this.market = market;
		this.marketAppCode = marketAppCode;

		popupData = null;
		chkPopupNpromotion = null;

		// Each failed check leaves bAvailable false and starts no task, so the instance never
		// shows a popup.
		if (context == null) {
			this.bAvailable = false;
			return;
		} else if (!CommonUtil.isNetworkCheck(context)) {
			this.bAvailable = false;
			return;
		} else if (popupUrl == null || "".equals(popupUrl)) {
			this.bAvailable = false;
			return;
		} else if (market == null || "".equals(market)) {
			this.bAvailable = false;
			return;
		} else if (marketAppCode == null || marketAppCode.equals("")) {
			this.bAvailable = false;
			return;
		} else {
			if (bShowDialog) {
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage(context.getString(R.string.cypopup_progress_msg));
			}

			// The anonymous subclass wraps the task's lifecycle with the progress dialog and
			// routes the result into this instance.
			this.chkPopupNpromotion = new ChkPopupNpromotion(context, popupUrl, market) {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (loadingDialog != null) loadingDialog.show();
				}

				@Override
				protected void onPostExecute(ChkPopupNpromotion.PopupData result) {
					if (loadingDialog != null) loadingDialog.dismiss();
					// The dialog is dismissed before the superclass handling runs.
					super.onPostExecute(result);
				}

				@Override
				public void RecvErrorPopupData() {
					CyPopup.this.bAvailable = false;
				};

				@Override
				public void RecvSuccessPopupData(ChkPopupNpromotion.PopupData result) {
					if (result != null) {
						CyPopup.popupData = result;
						CyPopup.this.bAvailable = true;
					} else {
						CyPopup.popupData = null;
						CyPopup.this.bAvailable = false;
					}

					// Runs after bAvailable and popupData are set, so on failure both calls return
					// without showing anything.
					ShowStartPopup();
					ShowPromotionPopup();
				}
			};
			// From this API level, plain execute runs tasks one at a time on a shared serial
			// executor; the thread pool lets this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.chkPopupNpromotion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.chkPopupNpromotion.execute();
			}
		}

	}

	public interface CyPopupListener {
		public void	onSuccess();
		public void	onFail();
		public void onOpenTab(String tabTitle, String telegramUrl);
		public void onOpenPremium();
	}

	/**
	 * Same flow as the first constructor, but it also requires a non-null listener and sends
	 * extraData to the task.
	 */
	public CyPopup(Context context, String popupUrl, String market, String marketAppCode,
				   ExtraData extraData, boolean bShowDialog, CyPopupListener listener) {
		this.context = context;
		this.popupUrl = popupUrl;
		this.market = market;
		this.marketAppCode = marketAppCode;
		this.listener = listener;

		popupData = null;
		chkPopupNpromotion = null;

		if (context == null) {
			this.bAvailable = false;
			return;
		} else if (!CommonUtil.isNetworkCheck(context)) {
			this.bAvailable = false;
			return;
		} else if (popupUrl == null || "".equals(popupUrl)) {
			this.bAvailable = false;
			return;
		} else if (market == null || "".equals(market)) {
			this.bAvailable = false;
			return;
		} else if (marketAppCode == null || marketAppCode.equals("")) {
			this.bAvailable = false;
			return;
		} else if (listener == null) {
			this.bAvailable = false;
			return;
		} else {
			if (bShowDialog) {
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage(context.getString(R.string.cypopup_progress_msg));
			}

			this.chkPopupNpromotion = new ChkPopupNpromotion(context, popupUrl, market, extraData) {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (loadingDialog != null) loadingDialog.show();
				}

				@Override
				protected void onPostExecute(ChkPopupNpromotion.PopupData result) {
					if (loadingDialog != null) loadingDialog.dismiss();
					super.onPostExecute(result);
				}

				@Override
				public void RecvErrorPopupData() {
					CyPopup.this.bAvailable = false;
					listener.onFail();
				};

				@Override
				public void RecvSuccessPopupData(ChkPopupNpromotion.PopupData result) {
					if (result != null) {
						CyPopup.popupData = result;
						CyPopup.this.bAvailable = true;

						// The listener hears the outcome before the start and promotion popups are
						// shown.
						listener.onSuccess();
					} else {
						CyPopup.popupData = null;
						CyPopup.this.bAvailable = false;

						listener.onFail();
					}

					ShowStartPopup();
					ShowPromotionPopup();
				}
			};
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.chkPopupNpromotion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.chkPopupNpromotion.execute();
			}
		}
	}

	public void ShowStartPopup() {
		if (this.bAvailable) {
			if (popupData != null && popupData.isbStartPopup() == true) {
				ArrayList<String> arrStartPopup = popupData.getArrStartPopup();
				for (int i = 0; i < arrStartPopup.size(); i++) {
					if (arrStartPopup.get(i) != null && !"".equals(arrStartPopup.get(i))) {
						// The key combines today's date with the URL hash, so a value stored under
						// it affects only that URL on that day.
						String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(arrStartPopup.get(i));
						// Missing keys default to true, so a URL is shown unless false was stored
						// for it today.
						if (CommonUtil.getKeyValue(context, popupKey, true)) {
							showDialog(arrStartPopup.get(i), true);
						}
					}
				}
			}
		}
	}

	public void ShowPromotionPopup() {
		if (this.bAvailable) {
			if (popupData != null && popupData.isbAgreementPopup() == true) {

				String popupAgreementUrl = popupData.getAgreementPopup();
				if (popupAgreementUrl != null && !"".equals(popupAgreementUrl)) {
					// Undated key holding a millisecond timestamp string; an empty value means the
					// popup may be shown.
					String popupKey = "PromotionPopup-" + CommonUtil.encryptHash(popupAgreementUrl);
					
					String targetTime = CommonUtil.getKeyValue(context, popupKey, "");
					if (CommonUtil.isEmpty(targetTime)) {
						
						// Passes the instance listener, which is null when the first constructor
						// was used.
						showDialog(popupAgreementUrl, false, listener);
					} else {
						try {
							long currentTimeMillis = System.currentTimeMillis();
							long targetTimeMillis = Long.parseLong(targetTime);

							// Once the stored time has passed, the key is cleared first so the
							// next call takes the empty-value branch.
							if (currentTimeMillis >= targetTimeMillis) {
								CommonUtil.setKeyValue(context, popupKey, "");

								showDialog(popupAgreementUrl, false, listener);
							} else {
								LOG.e("이벤트 팝업 노출중지 시간이 남았습니다. : " + CommonUtil.getDateTime(Long.parseLong(targetTime)));
							}
						} catch (Exception e) {
							// A non-numeric stored value makes parseLong throw, so nothing is
							// shown and only this log line is written.
							LOG.e("이벤트 팝업 노출시 호출");
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same per-day key rule as the start popups, but opens an exit dialog built with the
	 * market values.
	 */
	public void ShowEndPopup() {
		if (this.bAvailable) {
			if (popupData != null && popupData.isbEndPopup() == true) {

				String popupEndUrl = popupData.getEndPopup();
				if (popupEndUrl != null && !"".equals(popupEndUrl)) {
					String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(popupEndUrl);
					if (CommonUtil.getKeyValue(context, popupKey, true)) {
						showEndDialog(popupEndUrl, true);
					}
				}
			}
		}
	}

	public void ShowEndPopup(final PopupExitDialog.PopupDialogListener listener) {
		if (this.bAvailable) {
			if (popupData != null && popupData.isbEndPopup() == true) {

				String popupEndUrl = popupData.getEndPopup();
				if (popupEndUrl != null && !"".equals(popupEndUrl)) {
					String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(popupEndUrl);
					if (CommonUtil.getKeyValue(context, popupKey, true)) {
						showEndDialog(popupEndUrl, true, listener);
					}
				}
			}
		}
	}

	/**
	 * Any failure while building or showing the dialog is logged rather than thrown, so the
	 * caller's flow continues.
	 */
	private void showDialog(String popupUrl, boolean showControl, CyPopupListener listener) {
		try {
			PopupDialog dialog = new PopupDialog(context, popupUrl, showControl, listener);
			dialog.show();
		} catch (Exception e) {
			LOG.printStackTrace(e);
			LOG.e("일반 팝업창을 여는데 문제가 발생하였습니다.");
		}
	}
	
	private void showDialog(String popupUrl, boolean showControl) {
		try {
			PopupDialog dialog = new PopupDialog(context, popupUrl, showControl);
			dialog.show();
		} catch (Exception e) {
			LOG.printStackTrace(e);
			LOG.e("일반 팝업창을 여는데 문제가 발생하였습니다.");
		}
	}

	private void showEndDialog(String popupUrl, boolean showControl) {
		try {
			PopupExitDialog dialog = new PopupExitDialog(context, popupUrl, market, marketAppCode, showControl);
			dialog.show();
		} catch (Exception e) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
		}
	}

	private void showEndDialog(String popupUrl, boolean showControl, final PopupExitDialog.PopupDialogListener listener) {
		try {
			PopupExitDialog dialog = new PopupExitDialog(context, popupUrl, market, marketAppCode, showControl, listener);
			dialog.show();
		} catch (Exception e) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
		}
	}

	/**
	 * Handles only a Back release and returns true for it on every branch, so the caller can treat
	 * the key as consumed; other keys return false.
	 */
	public boolean onKeyUp(final Activity activity, int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			if (this.bAvailable) {
				if (popupData != null && popupData.isbEndPopup() == true) {

					String popupEndUrl = popupData.getEndPopup();
					if (popupEndUrl != null && !"".equals(popupEndUrl)) {
						String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(popupEndUrl);
						if (CommonUtil.getKeyValue(context, popupKey, true)) {
							try {
								// The dialog's type comes from isbEndPopupType, closing it
								// finishes the activity, and tab requests reach the listener only
								// when one was given.
								PopupExitDialog dialog = new PopupExitDialog(context, popupEndUrl, market, marketAppCode, popupData.isbEndPopupType(), new PopupExitDialog.PopupDialogListener() {

									@Override
									public void onClose() {
										activity.finish();
									}

									@Override
									public void OpenTab(String tabTitle, String telegramUrl) {
										if ( CyPopup.this.listener != null ) {
											CyPopup.this.listener.onOpenTab(tabTitle, telegramUrl);
										}
									}
								});
								dialog.show();
							} catch (Exception e) {
								LOG.printStackTrace(e);
								LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
							}
						} else {
							// Reached when the popup was turned off for today, when the exit URL
							// is empty, when no exit popup is set or when no data is available;
							// FinishUtil then handles the exit.
							FinishUtil.Finish(activity, keyCode, event);
						}
					} else {
						FinishUtil.Finish(activity, keyCode, event);
					}
				} else {
					FinishUtil.Finish(activity, keyCode, event);
				}


			} else {
				FinishUtil.Finish(activity, keyCode, event);
			}

			result = true;
		}

		return result;
	}

	public ChkPopupNpromotion.PopupData getPopupData() {
		// Returns the shared static data, which may be null or come from another instance.
		return popupData;
	}
	
	public boolean isAvailable() {
		return bAvailable;
	}

}
