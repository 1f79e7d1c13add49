/*
 * Maps a Radios XML document using Simple XML into a list of radio entries. Each entry has a
 * display position, a name, an image and optional stream, now-playing, description and slug
 * fields. The no-argument constructors let the deserializer build the objects, and the other
 * constructors let code build the same objects directly. addApiRadioToList appends to whatever
 * list the object holds.
 */
package com.evravio.api;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Strict by default, unlike ApiRadio, so an unexpected element directly under Radios makes
 * deserialization fail.
 */
@Root(name="Radios")
public class ApiRadios {

    /**
     * Inline, so the Radio elements sit directly under the root.
     */
    @ElementList(inline = true)
    private List<ApiRadio> apiRadioList;

    /**
     * Leaves the list null until the deserializer fills it, so calling addApiRadioToList before
     * that throws NullPointerException.
     */
    public ApiRadios(){

    }

    /**
     * Stores the given list itself, so later adds also change the caller's list.
     */
    public ApiRadios(List<ApiRadio> apiRadioList) {
        this.apiRadioList = apiRadioList;
    }

    /**
     * Requires a non-null list, set either by the deserializer or by the list constructor.
     */
    public void addApiRadioToList(ApiRadio apiRadio){
        apiRadioList.add(apiRadio);
    }

    public List<ApiRadio> getApiRadioList() {
        return apiRadioList;
    }

    @Root(name="Radio",strict = false)
    public static class ApiRadio {

        public ApiRadio(){

        }

        /**
         * Position, Name and Image use the default required flag and must be present; the optional
         * fields below stay null when absent.
         */
        @org.simpleframework.xml.Element(name = "Position")
        private int position;

        @org.simpleframework.xml.Element(name="Name")
        private String radioName;

        @org.simpleframework.xml.Element(name = "Image")
        private String image;

        @org.simpleframework.xml.Element(name = "StreamUrl", required = false)
        private String streamUrl;

        @org.simpleframework.xml.Element(name = "InnerName", required = false)
        private String innerName;

        @org.simpleframework.xml.Element(name = "NowPlayingFile", required = false)
        private String nowPlayingFile;

        @org.simpleframework.xml.Element(name = "NowPlayingLogFile", required = false)
        private String nowPlayingLogFile;

        @org.simpleframework.xml.Element(name = "RadioDescription", required = false)
        private String radioDescription;

        @org.simpleframework.xml.Element(name = "RadioSlug", required = false)
        private String radioSlug;

        /**
         * Builds a radio from code with the same fields the XML would supply; no value is checked.
         */
        public ApiRadio(int position, String radioName, String image, String streamUrl, String innerName, String nowPlayingFile, String nowPlayingLogFile,String radioDescription,String radioSlug) {
            this.position = position;
            this.radioName = radioName;
            this.image = image;
            this.streamUrl = streamUrl;
            this.innerName = innerName;
            this.nowPlayingFile = nowPlayingFile;
            this.nowPlayingLogFile = nowPlayingLogFile;
            this.radioDescription = radioDescription;
            this.radioSlug = radioSlug;
        }

        public String getImage() {
            return image;
        }

        public String getInnerName() {
            return innerName;
        }

        public String getNowPlayingFile() {
            return nowPlayingFile;
        }

        public String getNowPlayingLogFile() {
            return nowPlayingLogFile;
        }

        public int getPosition() {
            return position;
        }

        public String getRadioDescription() {
            return radioDescription;
        }

        public String getRadioName() {
            return radioName;
        }

        public String getRadioSlug() {
            return radioSlug;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        @Override
        public String toString() {
            return "ApiRadio{" +
                    "position=" + position +
                    ", radioName='" + radioName + '\'' +
                    ", image='" + image + '\'' +
                    ", streamUrl='" + streamUrl + '\'' +
                    ", innerName='" + innerName + '\'' +
                    ", nowPlayingFile='" + nowPlayingFile + '\'' +
                    ", nowPlayingLogFile='" + nowPlayingLogFile + '\'' +
                    ", radioDescription='" + radioDescription + '\'' +
                    ", radioSlug='" + radioSlug + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ApiRadios{" +
                "radioList=" + apiRadioList +
                '}';
    }
}
