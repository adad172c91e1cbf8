[{"name":"林慧中","iconPath":"/bknAuthor/photo/4411_1.jpg"}]
