/*
 * Declares only a failure hook; no success callback exists here.
 */
package ad.core;

/**
 * Told when the SDK or one of its networks fails to start.
 */
public interface InitCallback {
    void onFail(String msg);
}
