package unnamed;

/**
 * 渲染接口
 */
public interface Renderer {
    void quit();
    /** 处理重绘请求 */
    void serviceRepaints();
    /** 请求重绘 */
    void repaint();
}
