[{"android":[{"impression":"","click":"","image_1":"http://config.invalid/skins/default/top.jpg","image_2":"http://config.invalid/skins/default/bottom.jpg","android_background_color":"#000000"}]}]
