/*
 * Reads a list of cities and time zones from XML into SortModel entries for an alphabetical index.
 * Each option element gives an id from its first attribute and a text holding a zone and a city
 * name. initBeanData splits that text and derives the index letter from the city's pinyin.
 */
package com.soldano.clock.worker;

import android.util.Xml;

import com.soldano.clock.bean.SortModel;
import com.soldano.clock.utils.ChineseToEnglish;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析城市及对应的时区相关的工具类
 */
public class CityZoneParser {
    /**
     * 解析获取到的相关的xml中对应的时区和城市
     */
    public ArrayList<SortModel> getCityZone(InputStream is) throws Exception {
        ArrayList<SortModel> data = null;
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 解析xml文件
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        SortModel sortModel = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("option".equals(tagName)) {
                        sortModel = new SortModel();
                        // Integer.valueOf throws on a non-numeric first attribute, and the
                        // exception propagates to the caller.
                        sortModel.id = Integer.valueOf(parser.getAttributeValue(0));
                        // nextText leaves the parser on the option's end tag, so the following
                        // next call continues after this element.
                        String cityAndzone = parser.nextText().trim();
                        initBeanData(sortModel, cityAndzone);
                        data.add(sortModel);
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so the list exists before any option is
                    // added.
                    data = new ArrayList<SortModel>();
                    break;
            }

            eventType = parser.next();
        }
        return data;
    }

    /**
     * 根据获取到的字符串，设置好相关数据
     */
    private void initBeanData(SortModel sortModel, String cityAndzone) {
        // Characters at indices 1 to 9 become the zone, and the text from index 11 on becomes the
        // name; indices 0 and 10 are skipped. A text shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        sortModel.zongTime = cityAndzone.substring(1, 10);
        sortModel.name = cityAndzone.substring(11).trim();
        // 取城市名称汉语拼音的首字母
        String tempSortLetters = ChineseToEnglish.getPingYin(sortModel.name).substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (tempSortLetters.matches("[A-Z]")) {//如果首字母为英文字母，则设置为其大写
            sortModel.setSortLetters(tempSortLetters.toUpperCase());
        } else {//否则设置其首字母为'#'
            sortModel.setSortLetters("#");
        }
    }
}
