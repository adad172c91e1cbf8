[{"name":"灣仔","color":"#ff9933"},{"name":"沙田","color":"#3399ff"},{"name":"中西區","color":"#33aa55"},{"name":"觀塘","color":"#aa33cc"}]
