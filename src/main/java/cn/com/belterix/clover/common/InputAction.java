/*
 * Lists the actions an input panel can request, and ties each constant to a fixed string key
 * through its own override of the abstract getActionValue.
 */
package cn.com.belterix.clover.common;

public enum  InputAction {
    /**
     * at
     */
    ACTION_AT {
        @Override
        public String getActionValue() {
            return "at";
        }
    },
    /**
     * 写作业、写通知...上传视频
     */
    ACTION_UPLOAD_VIDEO {
        @Override
        public String getActionValue() {
            return "upload_video";
        }
    },
	/**
     * @指定接收消息的人
     */
    ACTION_AT_OTHER {
        @Override
        public String getActionValue() {
            return "at_other";
        }
    },
    /**
     * 上传文档
     */
    ACTION_UPLOAD_DOC {
        @Override
        public String getActionValue() {
            return "upload_doc";
        }
    },
    /**
     * 群文件
     */
    ACTION_JUMP_GROUP_FILE {
        @Override
        public String getActionValue() {
            return "group_file";
        }
    },
    /**
     * 群相册
     */
    ACTION_JUMP_GROUP_ALBUM {
        @Override
        public String getActionValue() {
            return "group_album";
        }
    },
    /**
     * 群通知
     */
    ACTION_JUMP_GROUP_NOTICE {
        // Unlike the other keys this one is mixed case, so any comparison with it must match
        // "group_NOTICE" exactly.
        @Override
        public String getActionValue() {
            return "group_NOTICE";
        }
    },
    /**
     * 彩云传屏
     */
    ACTION_RECORD_MOVE {
        @Override
        public String getActionValue() {
            return "record_move";
        }
    },
    ACTION_FROM_CLOUD {
        @Override
        public String getActionValue() {
            return "from_cloud";
        }
    },
    ACTION_1 {
        @Override
        public String getActionValue() {
            return "action1";
        }
    },
    ACTION_2 {
        @Override
        public String getActionValue() {
            return "action2";
        }
    },
    ACTION_3 {
        @Override
        public String getActionValue() {
            return "action3";
        }
    },
	//消息撤回
	WITHDRAW {
		@Override
		public String getActionValue() {
			return "withdraw";
		}
	},
	//打开a管家录音机
	VOICE_INPUT {
		@Override
		public String getActionValue() {
			return "voice_input";
		}
	},;


    /**
     * Every constant must override this. valueOf looks up the constant name, not this key, so
     * finding a constant from a key such as "withdraw" means scanning values() and comparing
     * getActionValue.
     */
    public abstract String getActionValue();

}
