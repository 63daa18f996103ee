package cn.dorrivio.vod.bean;

/** EventBus event: the screens should refresh their data. */
public class RefreshEvent {
}
