[{"name":"陳思遠","iconPath":"/bknAuthor/photo/5411_1.jpg"}]
