/*
 * Holds distinct int codes 2001 through 2007, one per successful document action. A new code needs
 * an unused value so that checks against these constants stay unambiguous.
 */
package cn.com.belterix.document.api;

/**
 * 公文事件状态码配置
 */
public class DocumentEventsConfig {

    public static final int OPERATE_SUCCESS = 2001; // 公文操作成功

    public static final int OPERATE_SUCCESS_AND_TRANSMIT = 2002; // 公文操作成功，并且传阅

    public static final int DOCUMENT_LW_CHOOSE_PEOPLE = 2003; // 公文流程中，选人成功

    public static final int DOCUMENT_LW_CHOOSE_OTHER_SCHOOL = 2004; // 选择关联学校成功

    public static final int DOCUMENT_GWDJ_SUCCESS = 2005; // 公文登记成功

    public static final int DOCUMENT_START_FOLLOW = 2006; // 开始关注成功

    public static final int DOCUMENT_REMOVE_FOLLOW = 2007; // 取消关注成功
}
