package androidx.coordinatorlayout;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle;
        public static final int keylines = 2130903503;
        public static final int layout_anchor = 2130903507;
        public static final int layout_anchorGravity = 2130903508;
        public static final int layout_behavior = 2130903509;
        public static final int layout_dodgeInsetEdges = 2130903510;
        public static final int layout_insetEdge = 2130903511;
        public static final int layout_keyline = 2130903512;
        public static final int statusBarBackground = 2130903655;

        static {
            coordinatorLayoutStyle = 2130903410;
        }

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296375;
        public static final int end = 2131296596;
        public static final int left = 2131296778;
        public static final int none = 2131296854;
        public static final int right = 2131296949;
        public static final int start = 2131297027;
        public static final int top = 2131297132;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout;

        static {
            Widget_Support_CoordinatorLayout = 2131886535;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{2130903503, 2130903655};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        private styleable() {
        }
    }
}
