{"uuid":"ontv-default","chiName":"預設","defaultGroup":"true","bknEmojis":[{"emojiId":"1","description":"讚","iconPath":"emoji/1.png"},{"emojiId":"2","description":"開心","iconPath":"emoji/2.png"}]}
