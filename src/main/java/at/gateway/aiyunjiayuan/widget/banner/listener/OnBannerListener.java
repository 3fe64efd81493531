package at.gateway.aiyunjiayuan.widget.banner.listener;

/**
 * Callback that receives the position of a clicked banner item.
 */
public interface OnBannerListener {

      void OnBannerClick(int position);
}
