/*
 * Result codes and messages on top of the network ones: the server reports success as 0, the
 * client uses the 10000 range, and each error code is paired with its message.
 */
package cn.melvanor.idaas.ciam.core.constants;

import cn.melvanor.idaas.ciam.network.net.INetCodeAndMsg;

public interface ICIAMCodeAndMsg extends INetCodeAndMsg {
    //请求登录页面所用REQUEST_CODE
    int LOGIN_REQUEST_CODE = 123;
    //成功SUCCESS_CODE的定义
    //服务端成功
    int SERVER_SUCCESS = 0;
    //客户端成功所使用的code码
    int CLIENT_SUCCESS = 10000;
    //缺少参数
    int PARAM_ERROR_CODE = 10001;
    String PARAM_ERROR_MSG = "缺少参数，或参数格式错误，请检查参数";
    //SDK未初始化或初始化失败
    int CIAM_UN_INIT_CODE = 10006;
    String CIAM_UN_INIT_MSG = "SDK未进行初始化或初始化失败";
    //流程取消
    int BACK_CODE = 10007;
    String BACK_MSG = "流程取消";
}
