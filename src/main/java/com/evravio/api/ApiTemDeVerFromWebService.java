/*
 * Maps an ARTICLES XML feed using Simple XML into a list of articles. Each article has an id, a
 * title, a top image name, optional short text and SEO title, and a DATE_IN timestamp that getDate
 * parses each time it is asked.
 */
package com.evravio.api;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@Root(name = "ARTICLES",strict = false)
public class ApiTemDeVerFromWebService {
    /**
     * Package-private and inline, so the ARTICLE elements sit directly under the root with no
     * wrapping list element.
     */
    @ElementList(inline = true)
    List<ApiTemDeVerVideo> apiTemDeVerVideoList;

    @Root(name="ARTICLE",strict = false)
    public static class ApiTemDeVerVideo {
        /**
         * DATE_IN, IMAGE_TOP_FILENAME, ID and TITLE are required, so an article missing any of
         * them fails to deserialize.
         */
        @org.simpleframework.xml.Element(name = "DATE_IN")
        private String strDate;
        @org.simpleframework.xml.Element(name = "IMAGE_TOP_FILENAME")
        private String imageUrl;
        @org.simpleframework.xml.Element(name = "ID")
        private int id;
        /**
         * SMALLTEXT and SEO_TITLE are optional and stay null when absent.
         */
        @org.simpleframework.xml.Element(name = "SMALLTEXT", required = false)
        private String smallText;
        @org.simpleframework.xml.Element(name = "TITLE")
        private String title;
        @org.simpleframework.xml.Element(name = "SEO_TITLE", required = false)
        private String seoTitle;

        public ApiTemDeVerVideo() {

        }

        /**
         * Parses DATE_IN on every call with a new formatter as Lisbon local time, expecting a
         * literal T between the day and the time. Returns null when the value is missing or empty,
         * or after printing the stack trace of a parse error. The result is not cached, so
         * repeated calls parse again.
         */
        public Date getDate() {
            if (this.strDate == null || this.strDate.equals("")) return null;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            try {
                return df.parse(this.strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSeoTitle() {
            return seoTitle;
        }

        public String getSmallText() {
            return smallText;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "ApiTemDeVerVideo{" +
                    "strDate='" + strDate + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", id=" + id +
                    ", smallText='" + smallText + '\'' +
                    ", title='" + title + '\'' +
                    ", seoTitle='" + seoTitle + '\'' +
                    '}';
        }
    }

    public List<ApiTemDeVerVideo> getApiTemDeVerVideoList() {
        return apiTemDeVerVideoList;
    }

    @Override
    public String toString() {
        return "ApiTemDeVerFromWebService{" +
                "apiTemDeVerVideoList=" + apiTemDeVerVideoList +
                '}';
    }
}
