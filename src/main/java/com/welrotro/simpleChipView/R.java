package com.welrotro.simpleChipView;

public final class R {
  public static final class attr {
    public static int background_color = 2130968660;

    public static int background_color_active = 2130968661;

    public static int label = 2130969178;

    public static int label_color = 2130969182;

    public static int radius = 2130969513;

    public static int stroke_color = 2130969611;

    public static int stroke_size = 2130969612;

    public static int textStyle = 2130969733;

    public static int text_size = 2130969734;
  }

  public static final class color {
    public static int chipBackgroundColor = 2131099710;

    public static int chipStrokeColor = 2131099711;
  }

  public static final class dimen {
    public static int chip_height = 2131165277;

    public static int chip_padding = 2131165278;

    public static int chip_text_size = 2131165279;

    public static int chip_width = 2131165280;
  }

  public static final class drawable {
    public static int bg_chip_layout = 2131230814;
  }

  public static final class id {
    public static int container = 2131362066;

    public static int label = 2131362401;
  }

  public static final class layout {
    public static int chip_view = 2131558443;
  }

  public static final class string {
    public static int app_name = 2131886404;
  }

  public static final class styleable {
    public static int[] ChipView = {2130968660, 2130968661, 2130969178, 2130969182, 2130969513, 2130969611,
        2130969612, 2130969733, 2130969734};

    public static int ChipView_background_color;

    public static int ChipView_background_color_active = 1;

    public static int ChipView_label = 2;

    public static int ChipView_label_color = 3;

    public static int ChipView_radius = 4;

    public static int ChipView_stroke_color = 5;

    public static int ChipView_stroke_size = 6;

    public static int ChipView_textStyle = 7;

    public static int ChipView_text_size = 8;
  }
}
