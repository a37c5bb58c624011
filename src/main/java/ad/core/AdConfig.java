/*
 * Holds one immutable snapshot of the ad settings: every field is final and set only in the
 * constructor, so a changed setting needs a new AdConfig. The constructor takes a long positional
 * list of arguments and copies each chosen argument onto its field. Readers use the fields
 * directly; there are no getters and no checks.
 */
package ad.core;

/**
 * The server's settings for the two networks, built by {@link AdManager#parseConfig}: the app and
 * ad unit ids of each network, the share of each ad kind that goes to network G first, and the
 * sizes (dp) of the skip areas of the splash and the dialog.
 */
public class AdConfig {
    /**
     * Taken from the constructor's first argument, hasVideo.
     */
    public final boolean fullScreenVideoFirst;
    public final boolean voiceEnabled;
    public final String csjAppId;
    public final String csjAppName;
    public final String csjFullScreenVideoId;
    public final String csjSplashId;
    public final String csjBannerCodeId;
    public final String csjDialogCodeId;
    public final String csjRewardVideoId;
    public final String gdtAppId;
    public final String gdtSplashId;
    public final String gdtBannerId;
    public final String gdtDialogPosId;
    public final String gdtRewardVideoId;
    /**
     * The probabilities and ratio are copied unchanged; no range is enforced here, so a reader
     * gets exactly what the caller passed.
     */
    public final double gdtSplashProbability;
    public final double gdtBannerProbability;
    /**
     * Filled from gaiLvYuanShengHeng, the same group as the dialog ids, which come from
     * csjYuanShengHeng and gdtYuanShengHeng.
     */
    public final double gdtDialogRatio;
    public final double gdtRewardVideoProbability;
    /**
     * The four sizes come from the last xinDaXiao arguments: skip from xinDaXiaoKaiPingKuan and
     * xinDaXiaoKaiPingGao, jump from xinDaXiaoTanChuangKuan and xinDaXiaoTanChuangGao.
     */
    public final int skipWidth;
    public final int skipHeight;
    public final int jumpWidth;
    public final int jumpHeight;

    /**
     * Many arguments share a type, so swapping two Strings, doubles or ints still compiles and
     * puts a value in the wrong field; call sites must keep this exact order.
     */
    public AdConfig(boolean hasVideo, boolean hasVoice, String csjAppId, String csjAppName, String csjShiPin, String csjKaiPing,
                    String csjBanner, String csjYuanShengShu, String csjYuanShengHeng, String csjChaPing, String csjJiLi,
                    String gdtAppId, String gdtKaiPingId, String gdtBanner, String gdtYuanShengShu, String gdtYuanShengHeng,
                    String gdtChaPing, String gdtJiLi, double gaiLvKaiPing, double gaiLvBanner, double gaiLvYuanShengHeng,
                    double gaiLvYuanShengShu, double gaiLvChaPing, double gaiLvJiLi, int daXiaoKaiPingTiaoGuo,
                    int daXiaoKaiPingYingYing, int daXiaoTanChuangTiaoGuo, int daXiaoTanChuangYingYing,
                    int daXiaoTanChuangGuanGuan, int daXiaoTanChuangGuanYingYing, int xinDaXiaoKaiPingKuan,
                    int xinDaXiaoKaiPingGao, int xinDaXiaoTanChuangKuan, int xinDaXiaoTanChuangGao, int xinDaXiaoTanChuangX) {
        this.fullScreenVideoFirst = hasVideo;
        this.voiceEnabled = hasVoice;
        this.csjAppId = csjAppId;
        this.csjAppName = csjAppName;
        this.csjFullScreenVideoId = csjShiPin;
        this.csjSplashId = csjKaiPing;
        this.csjBannerCodeId = csjBanner;
        this.csjDialogCodeId = csjYuanShengHeng;
        this.csjRewardVideoId = csjJiLi;
        this.gdtAppId = gdtAppId;
        this.gdtSplashId = gdtKaiPingId;
        this.gdtBannerId = gdtBanner;
        this.gdtDialogPosId = gdtYuanShengHeng;
        this.gdtRewardVideoId = gdtJiLi;
        this.gdtSplashProbability = gaiLvKaiPing;
        this.gdtBannerProbability = gaiLvBanner;
        this.gdtDialogRatio = gaiLvYuanShengHeng;
        this.gdtRewardVideoProbability = gaiLvJiLi;
        this.skipWidth = xinDaXiaoKaiPingKuan;
        this.skipHeight = xinDaXiaoKaiPingGao;
        this.jumpWidth = xinDaXiaoTanChuangKuan;
        this.jumpHeight = xinDaXiaoTanChuangGao;
    }
}
