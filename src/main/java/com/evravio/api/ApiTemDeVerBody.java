package com.evravio.api;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One article with its items, as the article-info web service sends it: an ARTICLE element whose
 * ITEMS hold one ITEM per video. Unknown elements are ignored. Only ID is required, so the answer
 * for an article the service does not know (the bare ID) parses with a null item list.
 */
@Root(name = "ARTICLE", strict = false)
public class ApiTemDeVerBody {
    /**
     * ID is the only required element: a document without it fails to parse, while every other
     * field is left null when its element is absent.
     */
    @Element(name = "ID")
    private int id;
    @Element(name = "TITLE", required = false)
    private String title;
    @Element(name = "SEO_TITLE", required = false)
    private String seoTitle;
    @Element(name = "SMALLTEXT", required = false)
    private String smallText;
    /**
     * Kept as the raw text, in the same Lisbon-time ISO form as the article list's DATE_IN.
     */
    @Element(name = "DATE_IN", required = false)
    private String strDate;
    @Element(name = "IMAGE_TOP_FILENAME", required = false)
    private String imageUrl;
    @ElementList(name = "ITEMS", entry = "ITEM", required = false)
    private List<ApiVideoItem> apiVideoItemList;

    /**
     * Each ITEM is read with unknown children ignored, but an ITEM without its own ID fails to
     * parse, and so does the whole ARTICLE.
     */
    @Root(name = "ITEM", strict = false)
    public static class ApiVideoItem {
        @Element(name = "ID")
        private int id;
        @Element(name = "TITLE", required = false)
        private String title;
        @Element(name = "DESCRIPTION", required = false)
        private String description;
        @Element(name = "VIDEO_ID", required = false)
        private String videoId;
        @Element(name = "IMAGE_FILENAME", required = false)
        private String imageFilename;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageFilename() {
            return imageFilename;
        }

        @Override
        public String toString() {
            return "ApiVideoItem{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", imageFilename='" + imageFilename + '\'' +
                    '}';
        }
    }

    /**
     * Null when the answer has no ITEMS. The list is returned as parsed, not copied, so changes to
     * it show in this body.
     */
    public List<ApiVideoItem> getApiVideoItemList() {
        return apiVideoItemList;
    }

    public int getId() {
        return id;
    }

    public String getSeoTitle() {
        return seoTitle;
    }

    /**
     * Null when the service sent no TITLE, as for an article it does not know.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ApiTemDeVerBody{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", seoTitle='" + seoTitle + '\'' +
                ", smallText='" + smallText + '\'' +
                ", strDate='" + strDate + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", apiVideoItemList=" + apiVideoItemList +
                '}';
    }
}
