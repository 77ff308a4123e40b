/*
 * String constants naming systems, with web servers and RPC servers in separate groups. Each value
 * is its own constant name in lowercase, for example OPENAPI_WEB_SERVER is "openapi_web_server".
 */
package com.galnovex.onecloud.framework.commonservice.log;

public interface IMetricsSystemConst {
    /**
     * webserver通用
     */
    String OPENAPI_WEB_SERVER = "openapi_web_server";
    String PORTAL_WEB_SERVER = "portal_web_server";
    String MANAGER_WEB_SERVER = "manager_web_server";
    String SSO_SERVER_WEB_SERVER = "sso_server_web_server";

    /**
     * rpcserver通用
     */
    String OPENAPI_OAUTH_RPC_SERVER = "openapi_oauth_rpc_server";
    String USER_SERVICE_RPC_SERVER = "user_service_rpc_server";
    String COMMON_SERVICE_RPC_SERVER = "common_service_rpc_server";

}
