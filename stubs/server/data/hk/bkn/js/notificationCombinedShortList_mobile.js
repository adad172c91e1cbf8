{"region":"hk","pushTitle":[{"title":"港鐵新線今日通車","bgColor":"#cc0000"},{"title":"恒指早段升百點","bgColor":"#0b3d91"}]}
