package com.tortemex.news2.activity;

/** Topic page in modules; shown like {@link TopicDetailActivity}. */
public class TopicDetailModuleActivity extends TopicDetailActivity {
}
