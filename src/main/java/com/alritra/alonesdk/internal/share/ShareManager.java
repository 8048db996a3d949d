/*
 * Wraps the share SDK's web-page, image and mini-program calls in Observables that emit a single
 * ShareResult. Each share runs when the Observable is subscribed, and again on every further
 * subscription. A null ShareData gives a failed result with a null type, without calling the SDK.
 * Otherwise the SDK's boolean return becomes the status, paired with data.type.
 */
package com.alritra.alonesdk.internal.share;

import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.share.ShareApi;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Shares through the share SDK; a failed share is a ShareResult with status false.
 */
public class ShareManager {

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return CREATOR.INS;
    }

    public Observable<ShareResult> shareUrl(final ShareData data) {
        return Observable.fromCallable(new Callable<ShareResult>() {
            @Override
            public ShareResult call() {
                if (data == null) {
                    // Null input is reported as a failed share rather than thrown, so subscribers
                    // see onNext, not onError.
                    return new ShareResult(false, null);
                }
                // The SDK's return value is the status as it stands; any exception it throws is
                // passed on as the Observable's error by fromCallable.
                return new ShareResult(ShareApi.shareWebPage(data.type, data.title, data.description, data.url),
                        data.type);
            }
        });
    }

    public Observable<ShareResult> sharePic(final ShareData data) {
        return Observable.fromCallable(new Callable<ShareResult>() {
            @Override
            public ShareResult call() {
                if (data == null) {
                    return new ShareResult(false, null);
                }
                return new ShareResult(ShareApi.shareImage(data.type, data.imagePath), data.type);
            }
        });
    }

    public Observable<ShareResult> shareApplets(final ShareData data) {
        return Observable.fromCallable(new Callable<ShareResult>() {
            @Override
            public ShareResult call() {
                if (data == null) {
                    return new ShareResult(false, null);
                }
                // Passes appletId, appletPath and title; description and url are not used for this
                // kind of share.
                return new ShareResult(ShareApi.shareMiniProgram(data.type, data.appletId, data.appletPath,
                        data.title), data.type);
            }
        });
    }

    private static final class CREATOR {
        private static final ShareManager INS = new ShareManager();
    }
}
