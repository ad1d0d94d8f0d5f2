package app.env;

/**
 * Description:获取当前环境
 **/
public interface EnvFlags {

    // 是否是公司内部人员
    boolean isInCompany();

    // 是否使用公司测试资源
    boolean isUseTestResource();

    // 是否是debug环境
    boolean isDebugMode();
}
