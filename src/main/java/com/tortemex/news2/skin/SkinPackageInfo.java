/*
 * Holds a skin package as a tree of serializable data objects. The root keeps a main section and a
 * user section, and the main section splits into a head part and a bottom part, each holding
 * further nested beans whose fields are mostly strings. No class here has behavior beyond plain
 * getters and setters, so every value is stored as set and read back unchanged. Each nested class
 * implements Serializable, so a whole tree can be written and read with Java object serialization
 * as long as every field type added later is serializable too.
 */
package com.tortemex.news2.skin;

import java.io.Serializable;

/**
 * Root of the tree; both sections start as null, so callers must check getMain() and getUser()
 * before walking deeper. No serialVersionUID is declared in any class here, so the JVM derives one
 * from each class's shape. Adding, removing or renaming fields here or in a nested class therefore
 * makes instances serialized earlier fail to load with InvalidClassException.
 */
public final class SkinPackageInfo implements Serializable {

    /**
     * Setters keep the reference they are given, so two holders set with the same MainBean share
     * it and each sees changes made through the other.
     */
    private MainBean main;

    /**
     * Independent of main, so either section can be present while the other stays null.
     */
    private UserBean user;

    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Declared public static, so it can be built without any SkinPackageInfo instance and attached
     * afterwards through setMain; head and bottom are both null until set.
     */
    public static final class MainBean implements Serializable {

        private HeadBean head;

        private BottomBean bottom;

        public HeadBean getHead() {
            return head;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        public BottomBean getBottom() {
            return bottom;
        }

        public void setBottom(BottomBean bottom) {
            this.bottom = bottom;
        }

        /**
         * Head section with four string fields and two nested beans; only logo and bg have
         * defaults, and everything else reads as null until set.
         */
        public static final class HeadBean implements Serializable {
            /**
             * logo and bg start as empty strings, so their getters return "" rather than null
             * until set. setLogo(null) or setBg(null) still stores null, because the setters do
             * not check their argument.
             */
            private String logo = "";
            private String bg = "";
            /**
             * Unlike logo and bg, no_status_bg and discover have no default and read as null until
             * set.
             */
            private String no_status_bg;
            private String discover;

            /**
             * Null until setSearch is called, so readers must check it before reading its url or
             * colors; channel below behaves the same way.
             */
            private SearchBean search;

            private ChannelBean channel;

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getBg() {
                return bg;
            }

            public void setBg(String bg) {
                this.bg = bg;
            }

            public String getNo_status_bg() {
                return no_status_bg;
            }

            public void setNo_status_bg(String no_status_bg) {
                this.no_status_bg = no_status_bg;
            }

            public String getDiscover() {
                return discover;
            }

            public void setDiscover(String discover) {
                this.discover = discover;
            }

            public SearchBean getSearch() {
                return search;
            }

            public void setSearch(SearchBean search) {
                this.search = search;
            }

            public ChannelBean getChannel() {
                return channel;
            }

            public void setChannel(ChannelBean channel) {
                this.channel = channel;
            }

            /**
             * Three independent strings with no defaults. Colors are kept as text exactly as
             * given, and nothing here parses or checks them, so a malformed value is stored as is.
             */
            public static final class SearchBean implements Serializable {
                private String url;
                private String txtColor;
                private String bgColor;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getTxtColor() {
                    return txtColor;
                }

                public void setTxtColor(String txtColor) {
                    this.txtColor = txtColor;
                }

                public String getBgColor() {
                    return bgColor;
                }

                public void setBgColor(String bgColor) {
                    this.bgColor = bgColor;
                }
            }

            /**
             * Five independent strings, all null until set. selectTxtColor and unselectTxtColor
             * are separate fields, so setting one leaves the other unchanged.
             */
            public static final class ChannelBean implements Serializable {
                private String bgColor;
                private String selectTxtColor;
                private String unselectTxtColor;
                private String indicatorColor;
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getUnselectTxtColor() {
                    return unselectTxtColor;
                }

                public void setUnselectTxtColor(String unselectTxtColor) {
                    this.unselectTxtColor = unselectTxtColor;
                }

                public String getSelectTxtColor() {
                    return selectTxtColor;
                }

                public void setSelectTxtColor(String selectTxtColor) {
                    this.selectTxtColor = selectTxtColor;
                }

                public String getIndicatorColor() {
                    return indicatorColor;
                }

                public void setIndicatorColor(String indicatorColor) {
                    this.indicatorColor = indicatorColor;
                }

                public String getBgColor() {
                    return bgColor;
                }

                public void setBgColor(String bgColor) {
                    this.bgColor = bgColor;
                }
            }
        }

        /**
         * Bottom section with five slots, each typed by its own class. NewsBean, VideoBean,
         * SquareBean and MineBean declare the same four string fields but are separate types, so a
         * value of one cannot be put into another slot. A change meant for all of them has to be
         * made in each class.
         */
        public static final class BottomBean implements Serializable {

            private NewsBean bottomNavNews;

            private VideoBean bottomNavVideo;

            private SquareBean square;

            private ListenBean listen;

            private MineBean bottomNavMine;

            public NewsBean getBottomNavNews() {
                return bottomNavNews;
            }

            public void setBottomNavNews(NewsBean bottomNavNews) {
                this.bottomNavNews = bottomNavNews;
            }

            public VideoBean getBottomNavVideo() {
                return bottomNavVideo;
            }

            public void setBottomNavVideo(VideoBean bottomNavVideo) {
                this.bottomNavVideo = bottomNavVideo;
            }

            public SquareBean getSquare() {
                return square;
            }

            public void setSquare(SquareBean square) {
                this.square = square;
            }

            public ListenBean getListen() {
                return listen;
            }

            public void setListen(ListenBean listen) {
                this.listen = listen;
            }

            public MineBean getBottomNavMine() {
                return bottomNavMine;
            }

            public void setBottomNavMine(MineBean bottomNavMine) {
                this.bottomNavMine = bottomNavMine;
            }

            /**
             * icon, icon_af, font and font_af are independent nullable strings. Setting icon does
             * not fill icon_af, and setting font does not fill font_af.
             */
            public static final class NewsBean implements Serializable {
                private String icon;
                private String icon_af;
                private String font;
                private String font_af;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_af() {
                    return icon_af;
                }

                public void setIcon_af(String icon_af) {
                    this.icon_af = icon_af;
                }

                public String getFont() {
                    return font;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                public String getFont_af() {
                    return font_af;
                }

                public void setFont_af(String font_af) {
                    this.font_af = font_af;
                }
            }

            /**
             * Same four fields as NewsBean, kept as its own type for the bottomNavVideo slot.
             */
            public static final class VideoBean implements Serializable {
                private String icon;
                private String icon_af;
                private String font;
                private String font_af;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_af() {
                    return icon_af;
                }

                public void setIcon_af(String icon_af) {
                    this.icon_af = icon_af;
                }

                public String getFont() {
                    return font;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                public String getFont_af() {
                    return font_af;
                }

                public void setFont_af(String font_af) {
                    this.font_af = font_af;
                }
            }

            /**
             * Same four fields again, typed separately for the square slot.
             */
            public static final class SquareBean implements Serializable {
                private String icon;
                private String icon_af;
                private String font;
                private String font_af;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_af() {
                    return icon_af;
                }

                public void setIcon_af(String icon_af) {
                    this.icon_af = icon_af;
                }

                public String getFont() {
                    return font;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                public String getFont_af() {
                    return font_af;
                }

                public void setFont_af(String font_af) {
                    this.font_af = font_af;
                }
            }

            /**
             * Has the four string fields of the other slot types plus one boolean, which makes it
             * the only bottom bean that is not shaped like the rest.
             */
            public static final class ListenBean implements Serializable {
                private String icon;
                private String icon_af;
                private String font;
                private String font_af;
                /**
                 * The only non-string field in the bottom section. As a primitive it reads false
                 * when never set and can never be null, unlike the strings beside it.
                 */
                private boolean ani_show_txt;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_af() {
                    return icon_af;
                }

                public void setIcon_af(String icon_af) {
                    this.icon_af = icon_af;
                }

                public String getFont() {
                    return font;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                public String getFont_af() {
                    return font_af;
                }

                public void setFont_af(String font_af) {
                    this.font_af = font_af;
                }

                /**
                 * Uses a get prefix rather than is; JavaBeans introspection accepts either prefix
                 * for a boolean property.
                 */
                public boolean getAni_show_txt() {
                    return ani_show_txt;
                }

                public void setAni_show_txt(boolean ani_show_txt) {
                    this.ani_show_txt = ani_show_txt;
                }
            }

            /**
             * Same four fields as NewsBean, kept as its own type for the bottomNavMine slot.
             */
            public static final class MineBean implements Serializable {
                private String icon;
                private String icon_af;
                private String font;
                private String font_af;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_af() {
                    return icon_af;
                }

                public void setIcon_af(String icon_af) {
                    this.icon_af = icon_af;
                }

                public String getFont() {
                    return font;
                }

                public void setFont(String font) {
                    this.font = font;
                }

                public String getFont_af() {
                    return font_af;
                }

                public void setFont_af(String font_af) {
                    this.font_af = font_af;
                }
            }
        }
    }

    /**
     * User section with one nullable string; it holds no link to the main section, so it can be
     * set or replaced on its own.
     */
    public static final class UserBean implements Serializable {
        private String banner;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }
}
