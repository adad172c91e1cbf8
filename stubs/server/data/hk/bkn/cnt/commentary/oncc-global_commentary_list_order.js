var CommentaryItemTitleOdn=['社論','東方之珠'];
var CommentaryItemTitleOdn_comm=['龍門陣','快筆'];
