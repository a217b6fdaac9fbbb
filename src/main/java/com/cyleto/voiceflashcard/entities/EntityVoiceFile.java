/*
 * Carries the id, chapter front name and section front name that identify a set of voice files.
 * Other classes create it to find the folder that holds those files.
 */
package com.cyleto.voiceflashcard.entities;

    public class EntityVoiceFile {
        private int id;//فیلد ۱

        private String chapter_front_name;//فیلد ۲

        private String section_front_name;//فیلد ۳

        /**
         * Leaves both names null and id 0, so the setters must be called before the names are
         * used.
         */
        public EntityVoiceFile(){

        }
        /**
         * Fills all three fields in one call, as EntityPlayer does when it asks for the voice
         * files to play.
         */
        public EntityVoiceFile(int id, String chapter_front_name, String section_front_name) {
            this.id = id;
            this.chapter_front_name = chapter_front_name;
            this.section_front_name = section_front_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getChapter_front_name() {
            return chapter_front_name;
        }

        public void setChapter_front_name(String chapter_front_name) {
            this.chapter_front_name = chapter_front_name;
        }

        public String getSection_front_name() {
            return section_front_name;
        }

        public void setSection_front_name(String section_front_name) {
            this.section_front_name = section_front_name;
        }

        @Override
        public String toString() {
            return "EntityVoiceFile{" +
                    "id=" + id +
                    ", chapter_front_name='" + chapter_front_name + '\'' +
                    ", section_front_name='" + section_front_name + '\'' +
                    '}';
        }
    }
