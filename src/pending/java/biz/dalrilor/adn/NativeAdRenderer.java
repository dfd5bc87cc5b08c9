/*
 * Renders one native ad through an express renderer and reports the outcome to a single
 * RenderListener. The renderer is chosen from the slot, and an inner callback receives its events.
 * startRender checks the bid media, prepares the renderer, reports a render event and then
 * renders. A failure is sent to the listener as an error type. On success the callback reports the
 * event, binds data and delegates to the produced NativeAdView, keeps that view, and hands it to
 * the listener. destroyAd releases the kept view and the renderer.
 */
package biz.dalrilor.adn;

import android.content.Context;
import android.view.View;

import biz.dalrilor.adn.ad.ad.nativead.render.view.asnp.prefab.NativeAdView;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.BidModel;

class NativeAdRenderer extends BaseNativeAd implements AdRenderListener {

    private final ExpressRenderer expressRenderer;
    private final RenderCallback callback;
    private NativeAdView nativeView;
    private RenderListener listener;

    public NativeAdRenderer(Context context, BidModel bidModel, AdSlot adSlot, AdInfo adInfo) {
        super(context, bidModel, adSlot, adInfo);
        expressRenderer = ExpressRenderer.Factory.create(context, adSlot);
        callback = new ExpressRenderCallback();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // nativeView is set only after a successful render that produced a NativeAdView, so before
        // that only the renderer is released.
        if (nativeView != null) {
            nativeView.onViewDestroy();
            nativeView.removeFromParent();
        }
        if (expressRenderer != null) {
            expressRenderer.destroy();
        }
    }

    @Override
    public View getExpressView() {
        return expressRenderer != null ? expressRenderer.getExpressView() : null;
    }

    /**
     * The view is kept so that destroyAd can release it later, and the listener hears of success
     * only through this path.
     */
    private void bindExpressView(View view) {
        if (view instanceof NativeAdView) {
            this.nativeView = ((NativeAdView) view);
        }
        if (listener != null) {
            listener.onRenderSuccess(view);
        }
    }

    @Override
    public void startRender() {
        if (expressRenderer != null) {
            // Without media nothing is prepared or rendered, and the listener gets
            // INVALID_MEDIA_STRUCT instead.
            if (bidModel.getMedia() != null) {
                // The callback is attached only for a VideoAdRenderer with a callback holder,
                // before prepare runs.
                if (expressRenderer instanceof VideoAdRenderer) {
                    if (((VideoAdRenderer) expressRenderer).getRenderCallbackHolder() != null) {
                        ((VideoAdRenderer) expressRenderer).getRenderCallbackHolder().setRenderCallback(callback);
                    }
                }
                // The render event is reported only when prepare succeeds, and always before
                // render is called.
                if (expressRenderer.prepare(bidModel.getMedia())) {
                    reporter.report(EventCode.EVENT_REPORT_RENDER_CODE, adInfo);
                    expressRenderer.render();
                } else {
                    dispatchError(ErrorType.RENDER_PREPARED_ERROR);
                }
            } else {
                dispatchError(ErrorType.INVALID_MEDIA_STRUCT);
            }
        }
    }

    @Override
    public void setListener(RenderListener listener) {
        // Set this before startRender, because successes and errors that arrive while no listener
        // is set are dropped.
        this.listener = listener;
    }

    private void dispatchError(ErrorType error) {
        if (listener != null) {
            listener.onRenderFail(error);
        }
    }

    public class ExpressRenderCallback implements RenderCallback {
        // Set once a render failure has been reported, so it is reported only once.
        private boolean rendered = false;

        private ExpressRenderCallback() {
        }

        @Override
        public void onRenderStart(RenderEvent event) {
        }

        @Override
        public void renderFailed() {
            if (!rendered) {
                rendered = true;
                reporter.report(EventCode.EVENT_REPORT_RENDER_FAIL_CODE, adInfo);
                dispatchError(ErrorType.NULL_EXPRESS_VIEW);
            }
        }

        @Override
        public void onInteraction(RenderResult result) {
            AdView view = result.getView();
            if (view instanceof InteractionHandler) {
                InteractionHandler handler = (InteractionHandler) view;
                String interactionType = handler.getInteractionType();
                String actionType = handler.getActionType();
                // The outer method builds the event from the view's interaction and action types,
                // and the handler is left unchanged when it returns null.
                InteractionEvent event = NativeAdRenderer.this.createInteractionEvent(result.getView(), interactionType, actionType);
                if (event != null) {
                    handler.setInteractionEvent(event);
                }
            }
        }

        @Override
        public void onRenderSuccess() {
            reporter.report(EventCode.EVENT_REPORT_RENDER_SUCCESS_CODE, adInfo);
            View expressView = getExpressView();
            // Only a NativeAdView gets view info, bound delegates, video settings and the
            // listener's success call, so any other express view finishes without notifying the
            // listener.
            if (expressView instanceof NativeAdView) {
                NativeAdView nativeAdView = ((NativeAdView) expressView);
                adInfo.setViewInfo(NativeAdView.ViewBinder.getViewInfo(nativeAdView));
                NativeAdView.ViewBinder.bind(nativeAdView, getReportModel(bidModel), getActionDelegate(), getEventDelegate());
                nativeAdView.setVideoConfig(adSlot);
                bindExpressView(expressView);
            }
        }
    }
}
