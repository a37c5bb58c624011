package ads.bridge;

/**
 * 广告状态对象。
 */
public class AdState {
    /** 广告是否已成功加载 */
    public boolean loaded;
    /** 用户是否已点击广告 */
    public boolean clicked;
    /** 广告是否已关闭/不再可见 */
    public boolean closed;
    /** 广告供应商名称 */
    public String vendor;
    /** 广告单元 ID */
    public String adUnitId;
}
