{"totalCount":"1234"}
