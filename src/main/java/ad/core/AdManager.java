/*
 * Loads and shows splash, reward-video, banner and dialog ads, picking between the csj SDK
 * (TTAdSdk) and the gdt SDK at random for each request and falling back to the other network once
 * when the first one fails. initSdk must run first. It parses the cached JSON into the shared
 * static config, starts both SDKs when that works, and launches ConfigFetchTask to refresh the
 * cache. Every loader reads config and ttAdManager, so calls made too early fail through their
 * callback, or, for splashes, wait in pendingSplash until the fetch ends. Every way a splash can
 * end goes through finishSplash, which uses splashShowing so the caller hears onFinish at most
 * once.
 */
package ad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ad.dialog.AdDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.ui.util.DensityUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pro.dxys.fumiad.R;

public class AdManager {
	/**
	 * Set by initCsj. ConfigFetchTask treats null here as "SDKs not started yet" and only then
	 * applies the config it just fetched.
	 */
	public static TTAdManager ttAdManager;
	/**
	 * Parsed config shared by every loader; it stays null until parseConfig succeeds.
	 */
	public static AdConfig config;
	public static Application app;
	/**
	 * Splash request made while config was still null and the fetch had not yet failed;
	 * ConfigFetchTask later replays or finishes it on the main handler.
	 */
	public static PendingSplash pendingSplash;
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that loads this
	 * class; SDK initialization and splash replays are posted through it.
	 */
	public static Handler mainHandler = new Handler();
	/**
	 * Set by ConfigFetchTask when the request or its response fails, letting showSplash finish at
	 * once instead of parking the request.
	 */
	public static boolean initFailed;
	/**
	 * Guard read by finishSplash: set when a splash starts and cleared by the first finish, so
	 * later SDK callbacks for the same splash are ignored.
	 */
	public static boolean splashShowing = false;
	/**
	 * Music stream volume saved before muting for a full-screen video, then written back on load
	 * error or on close.
	 */
	public static int savedVolume;
	public static float density = 0;
	/**
	 * Countdown text and skip view from the most recently inflated gdt splash layout.
	 */
	public static TextView skipText;
	public static View jumpView;

	/**
	 * 展示开屏广告
	 */
	public static void showSplash(final Activity activity, final ViewGroup adContainer, final SplashCallback splashCallback) {
		try {
			// Set before any early return, so the failure and timeout paths below can still
			// deliver onFinish.
			splashShowing = true;
			// Without config there are no ad IDs: finish at once if the fetch already failed,
			// otherwise park the request for ConfigFetchTask to replay.
			if (config == null) {
				if (initFailed) {
					finishSplash(splashCallback, "展示开屏时初始化失败");
					Log.e("fumiad", "showSplash展示开屏时初始化失败");
				} else {
					pendingSplash = new PendingSplash(true, activity, adContainer, splashCallback);
				}
				return;
			}
			if (config.fullScreenVideoFirst) {// 全屏视频优先
				// 未开启声音时先静音
				if (!config.voiceEnabled) {
					// The mute is undone in onError and onAdClose below, using savedVolume.
					AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
					savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
				}

				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(config.csjFullScreenVideoId)
						.setSupportDeepLink(true)
						.setImageAcceptedSize(1080, 1920)
						.setOrientation(1)// 竖屏
						.build();

				// On load failure the volume is restored and a normal splash is tried, passing
				// false so that splash gets no further fallback; on success the video plays at
				// once and closing it ends the splash.
				ttAdManager.createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
					@Override
					public void onError(int i, String s) {
						if (!config.voiceEnabled) {//还原为开启静音之前的声音
							AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
							am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
						}

						if (hitProbability(config.gdtSplashProbability)) {
							loadGdtSplash(activity, adContainer, false, splashCallback);
						} else {
							loadCsjSplash(activity, adContainer, false, splashCallback);
						}
					}

					@Override
					public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
						ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
							@Override
							public void onAdShow() {
								Toast.makeText(activity, "5秒后右上角可跳过广告", Toast.LENGTH_LONG).show();
								mainHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, "5秒后右上角可跳过广告", Toast.LENGTH_LONG).show();
									}
								}, 3400);
							}

							@Override
							public void onAdVideoBarClick() {}

							@Override
							public void onAdClose() {
								// Safe to reach more than once, because finishSplash reports only
								// the first call.
								finishSplash(splashCallback, "完成onAdClose");
								if (!config.voiceEnabled) {//还原为开启静音之前的声音
									AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
									am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
								}
							}

							@Override
							public void onVideoComplete() { }

							@Override
							public void onSkippedVideo() {}
						});
						ttFullScreenVideoAd.showFullScreenVideoAd(activity);
					}

					@Override
					public void onFullScreenVideoCached() { }
				});
			} else {
				// Weighted pick with fallback enabled. For example, a probability of 0.3 sends
				// about three splashes in ten to gdt first and the rest to csj first.
				if (hitProbability(config.gdtSplashProbability)) {
					loadGdtSplash(activity, adContainer, true, splashCallback);
				} else {
					loadCsjSplash(activity, adContainer, true, splashCallback);
				}
			}
		} catch(Exception e){
			// Any setup exception still ends the splash through the once-only guard.
			finishSplash(splashCallback, "开屏广告未知异常");
			Log.e("fumiad", "开屏广告未知异常");
			e.printStackTrace();
		}
	}

	// 加载穿山甲开屏广告
	public static void loadCsjSplash(final Activity activity, final ViewGroup adContainer, final boolean tryGdt, final SplashCallback splashCallback) {
		try {
			ttAdManager.createAdNative(activity).loadSplashAd(
					new AdSlot.Builder()
						.setCodeId(config.csjSplashId)
						.setSupportDeepLink(true)
						.setImageAcceptedSize(1080, 1920)
						.build(), new TTAdNative.SplashAdListener() {

				// Error and timeout take the same route: hand over to gdt once when tryGdt is set,
				// otherwise end the splash. Since the fallback passes false, at most one attempt
				// per network is made.
				@Override
				public void onError(int code, String message) {
					//穿山甲失败再试试广点通
					if (tryGdt) {
						loadGdtSplash(activity, adContainer, false, splashCallback);
					} else {
						finishSplash(splashCallback, "穿山甲开屏异常:" + code + message);
					}
					Log.e("fumiad", "穿山甲开屏异常:" + code + message);
				}

				@Override
				public void onTimeout() {
					if (tryGdt) {
						loadGdtSplash(activity, adContainer, false, splashCallback);
					} else {
						finishSplash(splashCallback, "csj onTimeout");
					}
					Log.e("fumiad", "csj onTimeout");
				}

				@Override
				public void onSplashAdLoad(TTSplashAd splashAd) {
					if (splashAd == null) {
						return;
					}
					View view = splashAd.getSplashView();
					// The SDK's splash view replaces whatever the container held; the splash ends
					// on skip or when its time runs out, and click and show events are ignored.
					adContainer.removeAllViews();
					adContainer.addView(view);
					splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
						@Override
						public void onAdClicked(View view, int i) {}

						@Override
						public void onAdShow(View view, int i) {}

						@Override
						public void onAdSkip() {
							finishSplash(splashCallback, "csj完成onAdSkip");
						}

						@Override
						public void onAdTimeOver() {
							finishSplash(splashCallback, "csj完成onAdTimeOver");
						}
					});
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
			finishSplash(splashCallback, "穿山甲开屏未知异常");
			Log.e("fumiad", "穿山甲开屏未知异常");
		}
	}

	/**
	 * 加载广点通开屏广告，广告展示后显示跳过区域
	 */
	public static void loadGdtSplash(Activity activity, ViewGroup adContainer, boolean tryCsj, SplashCallback splashCallback) {
		try {
			// The layout is inflated and attached to adContainer, so the returned view is
			// adContainer itself and the lookups below search its new children.
			View view = View.inflate(activity, R.layout.fumi_view_gdt_splash, adContainer);
			ViewGroup splashContainer = view.findViewById(R.id.gdtContainer);// 广告容器
			View jumpParent = view.findViewById(R.id.jumpParent_gdt);
			skipText = view.findViewById(R.id.jump_gdt);// 倒计时文字
			jumpView = view.findViewById(R.id.v_jump);

			// Skip-area size comes from config in dp and is converted to pixels for this display.
			jumpView.getLayoutParams().width = DensityUtil.dp2px(activity, config.skipWidth);
			jumpView.getLayoutParams().height = DensityUtil.dp2px(activity, config.skipHeight);

			// jumpView is handed to the SDK as its skip view. The skip area stays hidden until
			// onADPresent, and onNoAD falls back to csj once when tryCsj is set.
			new SplashAD(activity, jumpView, config.gdtSplashId, new SplashADListener() {
				@Override
				public void onADDismissed() {
					finishSplash(splashCallback, "gdt完成onADDismissed");
				}

				@Override
				public void onNoAD(AdError error) {
					Log.e("fumiad", "广点通开屏异常:" + error.getErrorCode() + error.getErrorMsg());
					if (tryCsj) {
						loadCsjSplash(activity, adContainer, false, splashCallback);
					} else {
						finishSplash(splashCallback, "广点通开屏异常:" + error.getErrorCode() + error.getErrorMsg());
					}
				}

				@Override
				public void onADPresent() {
					jumpParent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onADClicked() { }

				@Override
				public void onADLoaded(long expireTimestamp) { }

				@Override
				public void onADTick(long millisUntilFinished) {
					// Whole seconds by integer division, e.g. 2500 ms shows 2 and 999 ms shows 0.
					skipText.setText("跳过 " + millisUntilFinished / 1000);
				}

				@Override
				public void onADExposure() { }
			}, 3000).fetchAndShowIn(splashContainer);
		} catch (Exception e) {
			e.printStackTrace();
			finishSplash(splashCallback, "广点通开屏未知异常");
			Log.e("fumiad", "广点通开屏未知异常");
		}
	}

	/**
	 * 加载激励视频广告
	 */
	public static void loadRewardVideo(final Activity activity, final AdListener adListener) {
		try {
			// The activity serves as both the load context and the activity to play in, so
			// whichever network loads first plays at once.
			if (hitProbability(config.gdtRewardVideoProbability)) {
				loadGdtRewardVideo(activity, activity, true, adListener);
			} else {
				loadCsjRewardVideo(activity, activity, true, adListener);
			}
		} catch (Exception e) {
			adListener.onError("激励视频未知错误" + stackTraceToString(e));
			Log.e("fumiad", "激励视频未知错误");
			e.printStackTrace();
		}
	}


	/**
	 * 加载穿山甲激励视频
	 * @param tryGdt 没加载到时是否兜底
	 */
	public static void loadCsjRewardVideo(final Context context, final Activity activity, final boolean tryGdt, final AdListener adListener) {
		try {
			TTAdNative ttAdNative = ttAdManager.createAdNative(context);
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(config.csjRewardVideoId)
					.setSupportDeepLink(true)
					.setImageAcceptedSize(1080, 1920)
					.setRewardName("激励视频奖励") // 奖励的名称
					.setRewardAmount(1) // 奖励的数量
					.setUserID("")//用户id
					.setOrientation(1) //竖屏播放
					.build();

			// Type 2 marks a csj wrapper. CsjRewardVideoListener stores the loaded ad in it and
			// sends events to both adListener and the wrapper.
			RewardAdWrapper rewardAdWrapper = new RewardAdWrapper(2);
			ttAdNative.loadRewardVideoAd(adSlot, new CsjRewardVideoListener(tryGdt, activity, context, adListener, rewardAdWrapper));
		} catch (Exception e) {
			adListener.onError("csjRewardVideo未知异常"+ stackTraceToString(e));
			e.printStackTrace();
			Log.e("fumiad", "csjRewardVideo未知异常");
		}
	}

	/**
	 * Loads a gdt reward video. Events go to adListener and to a type 1 wrapper, and an error
	 * retries csj once when tryCsj is set and an activity exists.
	 */
	public static void loadGdtRewardVideo(final Context context, final Activity activity, final boolean tryCsj, final AdListener adListener) {
		try {
			// One-element array so the anonymous listener can record the reward and report it on
			// close.
			final boolean[] rewarded = {false};
			final RewardAdWrapper rewardAdWrapper = new RewardAdWrapper(1);
			rewardAdWrapper.gdtRewardAd = new RewardVideoAD(context, config.gdtRewardVideoId, new RewardVideoADListener() {
				@Override
				public void onADLoad() {
					adListener.onAdLoad(rewardAdWrapper);
					// With an activity and nothing shown yet, the wrapper's own listener is
					// cleared and the ad plays at once; the wrapper's type picks which stored ad
					// to play.
					if(activity != null && !rewardAdWrapper.shown){
						rewardAdWrapper.listener = null;
						if(rewardAdWrapper.type == 1) {
							rewardAdWrapper.gdtRewardAd.showAD(activity);
						} else if (rewardAdWrapper.type == 2) {
							rewardAdWrapper.csjRewardAd.showRewardVideoAd(activity);
						}
					}
				}

				@Override
				public void onVideoCached() {
					adListener.onAdLoaded(rewardAdWrapper);
				}

				@Override
				public void onADShow() {
					adListener.onAdShow();
					rewardAdWrapper.onAdShow();
				}

				@Override
				public void onADExpose() { }

				@Override
				public void onReward() {
					rewarded[0] = true;
					adListener.onReward();
					rewardAdWrapper.onReward();
				}

				@Override
				public void onADClick() {
					adListener.onAdClick();
					rewardAdWrapper.onAdClick();
				}

				@Override
				public void onVideoComplete() {
					adListener.onVideoComplete();
					rewardAdWrapper.onVideoComplete();
				}

				@Override
				public void onADClose() {
					adListener.onAdClose(rewarded[0]);
					rewardAdWrapper.onAdClose(rewarded[0]);
				}

				@Override
				public void onError(AdError adError) {
					//广点通失败再试试穿山甲
					if (tryCsj && activity != null) {
						// The csj retry reuses adListener but builds a new wrapper, so this
						// wrapper receives no further events.
						loadCsjRewardVideo(context, activity, false, adListener);
					} else {
						Log.e("fumiad", "gdtRewardVideo"+ adError.getErrorMsg());
						adListener.onError("gdtRewardVideo"+ adError.getErrorMsg());
						rewardAdWrapper.onError("gdtRewardVideo"+ adError.getErrorMsg());
					}
				}
			});
			rewardAdWrapper.gdtRewardAd.loadAD();
		} catch (Exception e) {
			adListener.onError("gdtRewardVideo未知错误"+stackTraceToString(e));
			Log.e("fumiad", "gdtRewardVideo未知错误");
			e.printStackTrace();
		}
	}


	/**
	 * Needs config. Picks gdt or csj by gdtBannerProbability with fallback enabled, and reports
	 * missing config or setup exceptions through bannerCallback.onError.
	 */
	public static void loadBanner(Activity activity, ViewGroup adContainer, BannerCallback bannerCallback) {
		try {
			if (config != null) {
				if (hitProbability(config.gdtBannerProbability)) {
					loadGdtBanner(activity, adContainer, true, bannerCallback);
				} else {
					// The csj loader runs later through the container's message queue, not inside
					// this call.
					adContainer.post(new CsjBannerLoader(adContainer, activity, true, bannerCallback));
				}
			} else {
				bannerCallback.onError("banner获取后台数据失败");
				Log.e("fumiad", "banner获取后台数据失败");
			}
		} catch (Exception e) {
			bannerCallback.onError("banner广告未知异常"+stackTraceToString(e));
			Log.e("fumiad", "banner广告未知异常");
			e.printStackTrace();
		}
	}

	
	/**
	 * Loads a gdt banner into adContainer. When no ad comes back, one deferred csj attempt is made
	 * if tryCsj is set; otherwise an error is reported.
	 */
	public static void loadGdtBanner(final Activity activity, final ViewGroup adContainer, final boolean tryCsj, final BannerCallback bannerCallback) {
		try {
			UnifiedBannerView bannerView = new UnifiedBannerView(activity, config.gdtBannerId,
					new UnifiedBannerADListener() {
						@Override
						public void onNoAD(AdError adError) {
							//广点通失败再试试穿山甲
							if (tryCsj) {
								adContainer.post(new CsjBannerLoader(adContainer, activity, false, bannerCallback));
							} else {
								bannerCallback.onError("gdtBanner"+ adError.getErrorMsg());
							}
							Log.e("fumiad", "gdtBanner"+ adError.getErrorMsg());
						}

						@Override
						public void onADReceive() { }

						@Override
						public void onADExposure() { bannerCallback.onAdShow(); }

						@Override
						public void onADOpenOverlay() { }

						@Override
						public void onADClicked() { bannerCallback.onAdClick(); }

						@Override
						public void onADLeftApplication() { }

						@Override
						public void onADCloseOverlay() { }

						@Override
						public void onADClosed() { bannerCallback.onAdClose(); }
					});
			// Added at full width and wrapped height before loadAD, so the banner draws inside the
			// container once it arrives.
			adContainer.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bannerView.loadAD();
		} catch (Exception e) {
			bannerCallback.onError("gdtBanner广告未知异常"+stackTraceToString(e));
			Log.e("fumiad", "gdtBanner广告未知异常");
			e.printStackTrace();
		}
	}

	/**
	 * 展示弹窗广告
	 */
	public static void showAdDialog(Activity activity, AdDialogListener dialogListener) {
		try {
			// AdDialog receives the shared config and ttAdManager, so both must be ready before
			// this is called.
			if (config != null) {
				AdDialog dialog = new AdDialog(activity, config, ttAdManager, dialogListener);
				dialog.show();
			} else {
				dialogListener.onError("AdDialog广告后台数据获取失败");
				Log.e("fumiad", "AdDialog广告后台数据获取失败");
			}
		} catch (Exception e) {
			dialogListener.onError("adDialog未知错误"+stackTraceToString(e));
			Log.e("fumiad", "adDialog未知错误");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * @param application Application
	 * @param pfid 拉取后台配置时使用的用户名
	 * @param initCallback 初始化实时回调
	 */
	public static void initSdk(Application application, String pfid, InitCallback initCallback) {
		try {
			// Captured once; later calls keep the first value.
			if (density == 0) {
				density = application.getResources().getDisplayMetrics().density;
			}
			app = application;
			// Config cached by an earlier ConfigFetchTask run. On first launch this is empty, the
			// JSONObject constructor throws on it inside parseConfig, and config stays null.
			String json = application.getSharedPreferences("fumi", Context.MODE_PRIVATE).getString("KEY_JSON", "");
			parseConfig(json);
			// With a cached config both SDKs start now. ttAdManager then being non-null stops
			// ConfigFetchTask from applying the fresh config, which only takes effect on a later
			// launch.
			if (config != null) {
				AdManager.initCsj(initCallback);
				AdManager.initGdt(application, initCallback);
				Log.e("---------", "zy init onSuccess");
			}
			// The fetch always runs on a new thread to refresh the cache, whether or not a cached
			// config was found.
			new Thread(new ConfigFetchTask(pfid, initCallback, application)).start();
		} catch (Exception e) {
			initCallback.onFail("初始化错误"+stackTraceToString(e));
			Log.e("fumiad", "初始化错误");
			e.printStackTrace();
		}
	}
	
	// 解析后台配置
	public static void parseConfig(String json) {
		try {
			// A missing data key throws JSONException, which is caught below and leaves the
			// previous config unchanged.
			JSONObject data = new JSONObject(json).getJSONObject("data");
			// The opt getters don't throw on missing keys: absent booleans read false, strings
			// read empty, doubles read NaN and ints read 0.
			boolean hasVideo = data.optBoolean("hasVideo");
			boolean hasVoice = data.optBoolean("hasVoice");
			String csjAppId = data.optString("csj_appId");
			String csjAppName = data.optString("csj_appName");
			String csjShiPin = data.optString("csj_shiPin");
			String csjKaiPing = data.optString("csj_kaiPing");
			String csjBanner = data.optString("csj_banner");
			String csjYuanShengShu = data.optString("csj_yuanShengShu");
			String csjYuanShengHeng = data.optString("csj_yuanShengHeng");
			String csjChaPing = data.optString("csj_chaPing");
			String csjJiLi = data.optString("csj_jiLi");
			String gdtAppId = data.optString("gdt_appId");
			String gdtKaiPingId = data.optString("gdt_kaiPingId");
			String gdtBanner = data.optString("gdt_banner");
			String gdtYuanShengShu = data.optString("gdt_yuanShengShu");
			String gdtYuanShengHeng = data.optString("gdt_yuanShengHeng");
			String gdtChaPing = data.optString("gdt_chaPing");
			String gdtJiLi = data.optString("gdt_jiLi");
			double gaiLvKaiPing = data.optDouble("gaiLv_kaiPing");
			double gaiLvBanner = data.optDouble("gaiLv_banner");
			double gaiLvYuanShengHeng = data.optDouble("gailv_yuanShengHeng");
			double gaiLvYuanShengShu = data.optDouble("gaiLv_yuanShengShu");
			double gaiLvChaPing = data.optDouble("gaiLv_chaPing");
			double gaiLvJiLi = data.optDouble("gaiLv_jiLi");
			int daXiaoKaiPingTiaoGuo = data.optInt("daXiao_kaiPing_tiaoGuo");
			int daXiaoKaiPingYingYing = data.optInt("daXiao_kaiPing_yinYing");
			int daXiaoTanChuangTiaoGuo = data.optInt("daXiao_tanChuang_tiaoGuo");
			int daXiaoTanChuangYingYing = data.optInt("daXiao_tanChuang_yinYing");
			int daXiaoTanChuangGuanGuan = data.optInt("daXiao_tanChuan_guan_guan");
			int daXiaoTanChuangGuanYingYing = data.optInt("daXiao_tanChuan_guan_yinYing");
			int xinDaXiaoKaiPingKuan = data.optInt("xin_daXiao_kaiPing_kuan");
			int xinDaXiaoKaiPingGao = data.optInt("xin_daXiao_kaiPing_gao");
			int xinDaXiaoTanChuangKuan = data.optInt("xin_daXiao_tanchaung_kuan");
			int xinDaXiaoTanChuangGao = data.optInt("xin_daXiao_tanchaung_gao");
			int xinDaXiaoTanChuangX = data.optInt("xin_daXiao_tanChuang_x");
			// Zero, which is also what a missing key gives, is replaced by a fixed default. For
			// example, an absent xin_daXiao_kaiPing_kuan becomes 60; the other ints keep their
			// zero.
			if (daXiaoTanChuangGuanGuan == 0) {
				daXiaoTanChuangGuanGuan = 15;
			}
			if (daXiaoTanChuangGuanYingYing == 0) {
				daXiaoTanChuangGuanYingYing = 25;
			}
			if (xinDaXiaoKaiPingKuan == 0) {
				xinDaXiaoKaiPingKuan = 60;
			}
			if (xinDaXiaoKaiPingGao == 0) {
				xinDaXiaoKaiPingGao = 26;
			}
			if (xinDaXiaoTanChuangKuan == 0) {
				xinDaXiaoTanChuangKuan = 60;
			}
			if (xinDaXiaoTanChuangGao == 0) {
				xinDaXiaoTanChuangGao = 26;
			}
			if (xinDaXiaoTanChuangX == 0) {
				xinDaXiaoTanChuangX = 23;
			}
			// Arguments are positional and must follow AdConfig's constructor order.
			config = new AdConfig(hasVideo, hasVoice, csjAppId, csjAppName, csjShiPin, csjKaiPing, csjBanner, csjYuanShengShu, csjYuanShengHeng, csjChaPing, csjJiLi, gdtAppId, gdtKaiPingId, gdtBanner, gdtYuanShengShu, gdtYuanShengHeng, gdtChaPing, gdtJiLi, gaiLvKaiPing, gaiLvBanner, gaiLvYuanShengHeng, gaiLvYuanShengShu, gaiLvChaPing, gaiLvJiLi, daXiaoKaiPingTiaoGuo, daXiaoKaiPingYingYing, daXiaoTanChuangTiaoGuo, daXiaoTanChuangYingYing, daXiaoTanChuangGuanGuan, daXiaoTanChuangGuanYingYing, xinDaXiaoKaiPingKuan, xinDaXiaoKaiPingGao, xinDaXiaoTanChuangKuan, xinDaXiaoTanChuangGao, xinDaXiaoTanChuangX);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time. A null config ends in the
	 * catch and onFail.
	 */
	public static synchronized void initCsj(InitCallback initCallback) {
		try {
			ttAdManager = TTAdSdk.init(app,
					new TTAdConfig.Builder()
							.appId(config.csjAppId)// 穿山甲 AppID
							.appName(config.csjAppName)// 穿山甲应用名称
							.titleBarTheme(1)
							.allowShowNotify(true)// 是否允许 SDK 展示通知栏提示
							.allowShowPageWhenScreenLock(true)// 是否在锁屏场景支持展示广告落地页
							.directDownloadNetworkType(4, 3, 5, 2)// 允许直接下载的网络状态集合
							.supportMultiProcess(false)// 是否支持多进程，true 支持
							.build());
		} catch (Exception e) {
			initCallback.onFail("csj初始化错误"+stackTraceToString(e));
			Log.e("fumiad", "csj初始化错误");
			e.printStackTrace();
		}
	}

	public static void initGdt(Context context, InitCallback initCallback) {
		try {
			// Like initCsj, this needs parsed config; a null config is caught and reported through
			// onFail.
			GDTADManager.getInstance().initWith(context, config.gdtAppId);
		} catch (Exception e) {
			initCallback.onFail("gdt初始化错误"+stackTraceToString(e));
			Log.e("fumiad", "gdt初始化错误");
			e.printStackTrace();
		}
	}

	// 开屏结束时只回调一次
	public static void finishSplash(SplashCallback splashCallback, String info) {
		// A null callback is ignored and leaves splashShowing set.
		if (splashShowing && splashCallback != null) {
			splashShowing = false;
			splashCallback.onFinish(info);
		}
	}

	/**
	 * 随机抽取广告
	 * @param gailv double
	 * @return boolean
	 */
	public static boolean hitProbability(double gailv) {
		// nextDouble is uniform in [0, 1). So 0.3 hits about 30% of the time, 0 or a negative
		// value never hits, 1 or more always hits, and NaN never hits because comparisons with NaN
		// are false.
		if (gailv > new Random().nextDouble()) {
			return true;
		}
		return false;
	}

	/**
	 * Full stack trace as text, appended to the error messages passed to callbacks.
	 */
	public static String stackTraceToString(Exception e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	/**
	 * Handle given to callers through onAdLoad and onAdLoaded. It holds the loaded ad of either
	 * network, records whether it has shown, and forwards playback events to a listener the caller
	 * may set.
	 */
	public static class RewardAdWrapper implements AdListener {
		public AdListener listener;
		public RewardVideoAD gdtRewardAd;
		public TTRewardVideoAd csjRewardAd;
		public boolean shown = false;
		/**
		 * 1 when built for gdt, 2 for csj; the gdt load path uses it to pick which stored ad to
		 * play.
		 */
		public int type;

		public RewardAdWrapper(int type) {
			this.type = type;
		}

		/**
		 * Load events are not forwarded; they reach adListener directly.
		 */
		@Override
		public void onAdLoad(RewardAdWrapper rewardAdWrapper) { }

		@Override
		public void onAdLoaded(RewardAdWrapper rewardAdWrapper) { }

		@Override
		public void onAdShow() {
			// Set even when no listener is attached, so the gdt load path sees the ad as already
			// shown.
			shown = true;
			if (listener != null) {
				listener.onAdShow();
			}
		}

		@Override
		public void onReward() {
			if (listener != null) {
				listener.onReward();
			}
		}

		@Override
		public void onAdClick() {
			if (listener != null) {
				listener.onAdClick();
			}
		}

		@Override
		public void onVideoComplete() {
			if (listener != null) {
				listener.onVideoComplete();
			}
		}

		@Override
		public void onAdClose(boolean reward) {
			if (listener != null) {
				listener.onAdClose(reward);
			}
		}

		@Override
		public void onError(String msg) {
			if (listener != null) {
				listener.onError(msg);
			}
		}
	}

	/**
	 * Splash arguments saved while config is missing; ConfigFetchTask replays them or ends the
	 * splash.
	 */
	public static class PendingSplash {
		public boolean needsSplash;
		public Activity activity;
		public ViewGroup container;
		public SplashCallback listener;

		public PendingSplash(boolean needsSplash, Activity activity, ViewGroup container, SplashCallback listener) {
			this.needsSplash = needsSplash;
			this.activity = activity;
			this.container = container;
			this.listener = listener;
		}
	}
}
