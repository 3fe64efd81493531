/*
 * Callback receiving the position of a clicked banner item; deprecated.
 */
package at.gateway.aiyunjiayuan.widget.banner.listener;

@Deprecated
public interface OnBannerClickListener {

      void OnBannerClick(int position);
}
