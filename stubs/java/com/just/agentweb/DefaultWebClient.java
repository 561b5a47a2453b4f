// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here; written from BaseWebActivity's calls.
package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient: only the OpenOtherPageWays choice BaseWebActivity passes. */
public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /** ASK: a link for another app opens it only after the user agrees in a dialog. */
    public enum OpenOtherPageWays {
        ASK
    }
}
