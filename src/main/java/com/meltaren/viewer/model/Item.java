/*
 * Read-only view of one node in a parsed tree: its name, value, kind, optional children and
 * selection flag. Type gives each kind a short marker and says whether its info should be shown.
 * Array, object, text summary, element and header show no info.
 */
package com.meltaren.viewer.model;

import android.support.annotation.Nullable;

public interface Item {

    CharSequence getName();

    CharSequence getValue();

    Type getType();

    /**
     * Null or empty means there is no deeper level to open, and Tree.setSelectedItem checks for
     * both.
     */
    @Nullable
    Items getChildren();

    boolean isSelected();

    /**
     * Tree calls this on the chosen item before adding its children as a new level.
     */
    void setSelected();


    enum Type {

        ARRAY {
            @Override
            public boolean showInfo() {
                return false;
            }

            @Override
            public String toString() {
                return "[]";
            }
        },
        OBJECT {
            @Override
            public boolean showInfo() {
                return false;
            }

            @Override
            public String toString() {
                return "{}";
            }
        },
        BOOLEAN {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "B";
            }
        },
        NUMBER {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "N";
            }
        },
        STRING {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "S";
            }
        },
        NULL {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "-";
            }
        },
        TEXT {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "T";
            }
        },
        /**
         * Uses the same marker T as TEXT but hides its info, so only getDescription tells the two
         * apart.
         */
        TEXT_SUMMARY {
            @Override
            public boolean showInfo() {
                return false;
            }

            @Override
            public String toString() {
                return "T";
            }
        },
        ELEMENT {
            @Override
            public boolean showInfo() {
                return false;
            }

            @Override
            public String toString() {
                return "E";
            }
        },
        ATTRIBUTE {
            @Override
            public boolean showInfo() {
                return true;
            }

            @Override
            public String toString() {
                return "A";
            }
        },
        /**
         * toString returns null here, so any code that displays the marker must handle null for
         * headers.
         */
        HEADER {
            @Override
            public boolean showInfo() {
                return false;
            }

            @Override
            public String toString() {
                return null;
            }
        };

        public boolean isHeader() {
            return this == HEADER;
        }

        /**
         * Example: TEXT_SUMMARY gives "text summary".
         */
        public String getDescription() {
            return this.name().toLowerCase().replace("_", " ");
        }

        public abstract boolean showInfo();

        /**
         * Redeclared as abstract so that every constant must supply its own marker.
         */
        @Override
        public abstract String toString();

    }

}
