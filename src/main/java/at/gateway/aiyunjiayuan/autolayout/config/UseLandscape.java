/*
 * Empty marker interface; it declares no constants or methods.
 */
package at.gateway.aiyunjiayuan.autolayout.config;

public interface UseLandscape
{
}
