// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here; written from BaseWebActivity's calls.
package com.just.agentweb;

/**
 * Stand-in for AgentWeb's PermissionInterceptor. BaseWebActivity only passes it on
 * (AgentWeb.getPermissionInterceptor() to DefaultDownloadImpl); none is ever set, so it has no members.
 */
public interface PermissionInterceptor {
}
