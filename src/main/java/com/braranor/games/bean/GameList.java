/*
 * Serializable model of the check.json reply, which Retrofit's Gson converter fills by matching
 * field names to JSON keys.
 */
package com.braranor.games.bean;

import java.io.Serializable;
import java.util.List;

public class GameList implements Serializable{

    public static class Game implements Serializable {
        public String icon;
        public String name;
        public String background;
        public String key;
        public float score;
        /**
         * A Game can hold its own games, which is how TopicActivity uses one Game as a topic.
         */
        public List<Game> games;
        public int played;
        public String url;
        public int screen;
        public String color;
    }

    public static class DataBean implements Serializable {
        public String version;
        public boolean ad_start; //开关
        public String app_name;
        public int ad_time; //广告显示间隔
        public List<Game> games;
    }

    public DataBean data;

}
