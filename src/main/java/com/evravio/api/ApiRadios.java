package com.evravio.api;

import hh.f_2;
import hh.o_2;

import java.util.List;

/**
 * Root of the radio list document; each Radio element becomes one ApiRadio in the inline list.
 */
@o_2(name="Radios")
public class ApiRadios {

    @f_2(inline = true)
    private List<ApiRadio> apiRadioList;

    /**
     * With this constructor the list stays null until it is filled from the document, so
     * addApiRadioToList would fail on a radios object created this way and never filled.
     */
    public ApiRadios(){

    }

    public ApiRadios(List<ApiRadio> apiRadioList) {
        this.apiRadioList = apiRadioList;
    }

    /**
     * Adds to the list that was passed in or parsed, so that list must be modifiable.
     */
    public void addApiRadioToList(ApiRadio apiRadio){
        apiRadioList.add(apiRadio);
    }

    public List<ApiRadio> getApiRadioList() {
        return apiRadioList;
    }

    /**
     * Unknown child elements are ignored because strict is false; only Position, Name and Image
     * are required.
     */
    @o_2(name="Radio",strict = false)
    public static class ApiRadio {

        /**
         * A no-argument constructor is kept next to the full constructor so the object can still
         * be created with no arguments.
         */
        public ApiRadio(){

        }

        @hh.d_2(name = "Position")
        private int position;

        @hh.d_2(name="Name")
        private String radioName;

        @hh.d_2(name = "Image")
        private String image;

        @hh.d_2(name = "StreamUrl", required = false)
        private String streamUrl;

        @hh.d_2(name = "InnerName", required = false)
        private String innerName;

        @hh.d_2(name = "NowPlayingFile", required = false)
        private String nowPlayingFile;

        @hh.d_2(name = "NowPlayingLogFile", required = false)
        private String nowPlayingLogFile;

        @hh.d_2(name = "RadioDescription", required = false)
        private String radioDescription;

        @hh.d_2(name = "RadioSlug", required = false)
        private String radioSlug;

        /**
         * Builds a radio by hand with the same fields the XML mapping fills.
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
