package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): the user's "not interested" answer.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String reason);

        void onCancel();

        void onRefuse();
    }
}
