/*
 * Checks two rules of shared beans without a server. An ItemData row reports the adapter type of
 * the bean it wraps, read live, so a later change on the bean shows through. A VideoInfo holding
 * nested ad, event, full-unit and link beans keeps its fields across a Java serialization round
 * trip.
 */
package com.tortemex.news2.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.VideoFullUnit;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.data.ItemData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the shared beans, through the first commit's DocDividingLineBean and VideoInfo. */
@RunWith(RobolectricTestRunner.class)
public class SharedBeansTest {

    @Test
    public void listRowTakesTheDividerDefaultTypeUntilTheListSetsOne() {
        DocDividingLineBean divider = new DocDividingLineBean();
        ItemData<DocDividingLineBean> row = new ItemData<>(divider);
        // The row starts with the divider's own type of 111. After setting 108 on the divider the
        // row reports 108, so the row does not copy the type when it is built.
        assertEquals(111, row.getItemAdapterType());
        divider.setItemAdapterType(108);
        assertEquals(108, row.getItemAdapterType());
    }

    @Test
    public void videoInfoWithItsNestedBeansSurvivesSerialization() throws Exception {
        VideoInfo info = new VideoInfo();
        info.setId("v1");
        // The ad data is parsed with Gson so its nested link list is filled as a server response
        // would fill it.
        info.setVideotagAdData(new Gson().fromJson("{\"pid\":\"p1\",\"link\":[{\"adId\":\"ad7\"}]}",
                VideoTagAdData.class));
        VideoEventBean event = new VideoEventBean();
        event.setStaticId("e1");
        info.setVideoEventBean(event);
        info.setVideoFull(new VideoFullUnit());
        Extension wemediaLink = new Extension();
        wemediaLink.setUrl("http://127.0.0.1/account");
        info.setWemediaLink(wemediaLink);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ObjectOutputStream throws NotSerializableException if any bean in the graph is not
        // Serializable, so this write alone checks every nested type.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        VideoInfo copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (VideoInfo) in.readObject();
        }
        assertEquals("v1", copy.getId());
        // Reads through the nested list, proving the deserialized ad data kept its links, not just
        // the top-level bean.
        assertEquals("ad7", copy.getVideotagAdData().getLink().get(0).getAdId());
        assertEquals("e1", copy.getVideoEventBean().getStaticId());
        assertEquals("http://127.0.0.1/account", copy.getWemediaLink().getUrl());
    }
}
