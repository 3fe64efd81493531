package at.gateway.aiyunjiayuan.ui.activity;

/**
 * A community-service notice shown whole (notice centre, subtype 802): its title and content, as
 * CommunityServiceActivity shows them.
 */
public class MessageDetailActivity extends CommunityServiceActivity {
}
