package ads.bridge;

/**
 * 广告状态对象。
 */
public class AdState {
    /** 广告是否已成功加载 */
    public boolean loaded;
    /** 调试模式 */
    public boolean debug;
    /** 测试模式（清单中的 AD_SDK_TEST） */
    public boolean testMode;
    /** 用户 ID，随上报发送 */
    public String userId;
    /** 应用 ID，用于拉取配置 */
    public String appId;
}
