{"text":"颱風消息：天文台發出一號戒備信號","display":"true","url":"","urlType":""}
